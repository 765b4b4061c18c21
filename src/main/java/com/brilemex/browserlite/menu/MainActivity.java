/*
 * Shows a home grid of five site shortcuts and opens the activity that matches the tapped cell; it
 * also handles the action bar menu and the Back key. onCreate builds a GridViewHome adapter from
 * two parallel arrays, and a cell's index in those arrays is the position that ItemClickListener
 * compares against. Back opens an exit dialog whose buttons map to the nested listener classes:
 * close the activity, dismiss the dialog, or open the store page. Menu items open the about
 * screen, share a store link, compose an email, open store pages, or finish.
 */
package com.brilemex.browserlite.menu;

import adrt.ADRTLogCatReader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brilemex.browserlite.menu.util.GridViewHome;
import com.brilemex.browserlite.menu.webview.FacebookActivity;
import com.brilemex.browserlite.menu.webview.GoogleActivity;
import com.brilemex.browserlite.menu.webview.TwitterActivity;
import com.brilemex.browserlite.menu.webview.YoutubeActivity;
import com.brilemex.browserlite.menu.webview.YtConverterSplashActivity;

public class MainActivity extends AppCompatActivity {

    GridView androidGridView;
    /**
     * Labels for the grid cells. Entry i pairs with gridViewImageId[i] and with position i in
     * ItemClickListener, so reordering or adding an entry means changing all three together. The
     * adapter takes its cell count from this array's length, so it must not be longer than
     * gridViewImageId.
     */
    String[] gridViewString = {
            "Google", "Facebook", "YouTube", "Twitter", "Musica"
    };
    /**
     * Icons in the same order as gridViewString. For example, index 4 is the converter icon shown
     * under "Musica", and tapping it opens YtConverterSplashActivity.
     */
    int[] gridViewImageId = {
        R.drawable.mcd_icon_google,
        R.drawable.mcd_icon_facebook,
        R.drawable.mcd_icon_youtube,
        R.drawable.mcd_icon_twitter,
        R.drawable.mcd_icon_converter_youtube,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_activity_main);
        // Has to run after setContentView so the toolbar exists to be found; it becomes the action
        // bar that onCreateOptionsMenu fills.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The adapter reads both arrays by position to draw each cell.
        GridViewHome adapterViewAndroid = new GridViewHome(MainActivity.this, gridViewString, gridViewImageId);
        androidGridView = (GridView) findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(adapterViewAndroid);
        androidGridView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Maps a tapped cell's position (0 to 4) to an activity and passes the position as the request
     * code. The checks are separate ifs, but each tests a different position, so at most one
     * fires; any other position does nothing.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (position == 0) {
                // The tapped view's context serves only as the package context for the Intent.
                Context context = v.getContext();
                Intent intent;
                intent = new Intent(context, GoogleActivity.class);
                startActivityForResult(intent, 0);
            }

            if(position==1){
                Context context = v.getContext();
                Intent intent;
                intent = new Intent(context, FacebookActivity.class);
                startActivityForResult(intent, 1);
            }

            if(position==2){
                Context context = v.getContext();
                Intent intent;
                intent = new Intent(context, YoutubeActivity.class);
                startActivityForResult(intent, 2);
            }

            if(position==3){
                Context context = v.getContext();
                Intent intent;
                intent = new Intent(context, TwitterActivity.class);
                startActivityForResult(intent, 3);
            }

            if(position==4){
                Context context = v.getContext();
                Intent intent;
                intent = new Intent(context, YtConverterSplashActivity.class);
                startActivityForResult(intent, 4);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mcd_activity_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Every key but Back gets default handling. Back always returns
        // true and shows the exit dialog, so the activity closes only through the "yes" button.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Non-Back keys return whatever the framework decides.
            b = super.onKeyDown(keyCode, event);
        } else {
            // instancia de AlertDialog.Builder
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.app_name);
            dialog.setIcon(R.mipmap.ic_launcher);
            // definir el mensaje
            dialog.setMessage(R.string.message_exit_the_Application);
            // añadir un botón para la opción aceptar
            dialog.setPositiveButton(R.string.yes, new ExitConfirmListener());
            dialog.setNegativeButton(R.string.not, new ExitCancelListener());
            // The neutral button sends the user to the rating page instead of exiting.
            dialog.setNeutralButton(R.string.qualify, new RateAppListener());
            // mostrar el dialog
            dialog.show();
        }
        return b;
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, startActivity throws
     * ActivityNotFoundException, and the same package id is opened as a web URL instead.
     */
    class RateAppListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
    }

    /**
     * Yes button: finish() closes this activity, the only way out through Back.
     */
    class ExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * No button: cancel() dismisses the dialog and the activity stays open.
     */
    class ExitCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case returns true to mark the item consumed; ids not listed fall through to
        // the superclass default.
        int menuId = item.getItemId();

        switch (menuId) {
            case R.id.action_about: {
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            }

            case R.id.action_share: {
                // ACTION_SEND with a text/plain type lets the system offer any app that accepts
                // shared text. The text ends with this app's package name, so the link points to
                // its own store page.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Me gustaria Compartir esta excelente Aplicacion: https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;
            }

            case R.id.action_contact: {
                String emailTo = "contacto@app.example";
                // A mailto URI with ACTION_SENDTO limits the choices to email apps, and
                // createChooser shows a picker titled with the given text.
                Uri uri = Uri.fromParts("mailto", emailTo, null);
                Intent Email = new Intent(Intent.ACTION_SENDTO, uri);
                Email.putExtra(Intent.EXTRA_SUBJECT, true);
                Email.putExtra(Intent.EXTRA_TEXT, true);
                startActivity(Intent.createChooser(Email, "Enviar email..."));
                return true;
            }

            case R.id.action_more_apps: {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                startActivity(i);
                return true;
            }

            case R.id.action_upgrade: {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store page through the market: scheme.
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                return true;
            }

            // Exit from the menu finishes at once, skipping the confirmation dialog that Back
            // shows.
            case R.id.action_exit: {
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
