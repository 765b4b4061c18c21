/*
 * Drives the menu screen through Robolectric as a user would: each test starts it from the
 * package's launch intent, then checks the toolbar and grid, the screen each grid cell opens, the
 * toolbar menu's actions and the exit dialog shown on Back. Started intents are read back from the
 * activity's shadow rather than really launched, and where a test must inspect the opened screen
 * it builds that screen from the recorded intent by class name. The store-link tests depend on the
 * package manager: when no app handles market: links, the rate action falls back to an https store
 * page.
 */
package com.brilemex.browserlite.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both are set anew before each test by startFromLauncher; grid is the activity's image grid,
     * whose adapter the tests query directly.
     */
    private MainActivity activity;
    private GridView grid;

    /** Starts the app as the launcher would, from the manifest's MAIN/LAUNCHER entry. */
    @Before
    public void startFromLauncher() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Resolving the launch intent through the package manager proves the manifest names
        // MainActivity as the launcher entry; getLaunchIntentForPackage returns null when there is
        // no such entry, so the next line would then throw instead of failing an assertion.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the toolbar, grid and
        // options menu exist before any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        grid = (GridView) activity.findViewById(R.id.grid_view_image_text);
    }

    @Test
    public void startShowsToolbarAndFiveLabelledCells() {
        // The toolbar is the action bar when it shows the title given to the action bar.
        assertEquals("Browser Lite", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Browser Lite", findToolbar().getTitle().toString());
        String[] labels = {"Google", "Facebook", "YouTube", "Twitter", "Musica"};
        // The adapter count must match the five labels exactly, so adding a cell means extending
        // this array in grid order.
        assertEquals(labels.length, grid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            // Passing null as convertView forces a freshly inflated cell, so each position's text
            // and image are checked without reuse.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(labels[i], ((TextView) cell.findViewById(R.id.android_gridview_text)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.android_gridview_image)).getDrawable());
        }
        // A cell recycled for another position shows that position's entry.
        View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("Facebook", ((TextView) recycled.findViewById(R.id.android_gridview_text)).getText().toString());
    }

    private Toolbar findToolbar() {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    @Test
    public void eachCellOpensItsScreenAtItsStartPage() throws ClassNotFoundException {
        // Rows are in grid order: row i holds the expected screen class name and start page for
        // the cell at position i.
        String[][] screens = {
                {"GoogleActivity", "https://www.google.com/"},
                {"FacebookActivity", "https://m.facebook.com/"},
                {"YoutubeActivity", "https://m.youtube.com/"},
                {"TwitterActivity", "https://mobile.twitter.com/"},
                {"YtConverterSplashActivity", "https://music.youtube.com/"},
        };
        for (int position = 0; position < screens.length; position++) {
            // performItemClick runs the grid's item listener with both position and id set to the
            // index; the screen must be started for result with that index as request code, e.g.
            // position 2 gives code 2.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            // getNextStartedActivityForResult removes the intent it returns, so each loop pass
            // sees only the one its own click started.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(position, started.requestCode);
            assertEquals("com.brilemex.browserlite.menu.webview." + screens[position][0],
                    started.intent.getComponent().getClassName());
            // The recorded intent is never really delivered; start builds the screen from it so
            // the first URL its WebView loaded can be read.
            Activity screen = start(started.intent);
            WebView web = (WebView) screen.findViewById(R.id.webview);
            assertEquals(screens[position][1], shadowOf(web).getLastLoadedUrl());
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Class.forName and asSubclass throw if the intent names a missing or non-Activity class,
        // which fails the test.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent selectMenuItem(int id) {
        // Posted main-thread work, including building the options menu, has to run before the
        // toolbar menu is read, so the looper is idled first.
        ShadowLooper.idleMainLooper();
        MenuItem item = findToolbar().getMenu().findItem(id);
        // onOptionsItemSelected must return true, meaning the activity handled the item; the
        // started intent is then popped, or null when the item started nothing.
        assertTrue(activity.onOptionsItemSelected(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutOpensAboutScreenWithAppName() throws ClassNotFoundException {
        AppCompatActivity about = (AppCompatActivity) start(selectMenuItem(R.id.action_about));
        assertEquals(AboutActivity.class, about.getClass());
        ArrayList<View> names = new ArrayList<>();
        // Searching the content view rather than the whole window leaves the action bar title out,
        // so exactly one view in the layout itself must carry the app name.
        about.findViewById(android.R.id.content).findViewsWithText(names, "Browser Lite", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, names.size());
        // Up must be enabled on the about screen's action bar, checked as a bit in its display
        // options.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void menuSharesContactsAndOpensStoreLinks() {
        Intent share = selectMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the shared text is checked, so any lead-in may change as long as the
        // store link comes last.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.brilemex.browserlite.menu"));

        // The contact item wraps the email intent in a chooser with a title; the inner SENDTO
        // intent carries the address as mailto: data.
        Intent chooser = selectMenuItem(R.id.action_contact);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Enviar email...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("contacto@app.example", email.getData().getSchemeSpecificPart());

        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer",
                selectMenuItem(R.id.action_more_apps).getData().toString());
        assertEquals("market://details?id=com.brilemex.browserlite.menu",
                selectMenuItem(R.id.action_upgrade).getData().toString());

        // Exit starts nothing, so the next started intent is null, and it must finish the
        // activity.
        assertNull(selectMenuItem(R.id.action_exit));
        assertTrue(activity.isFinishing());
    }

    private AlertDialog pressBack() {
        // onKeyDown must return true for Back, consuming the key rather than letting the activity
        // close; the dialog it shows is then the latest one the shadow recorded.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button clicks dismiss the dialog and run listeners through posted messages, so the
        // looper is idled before anything is asserted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backShowsExitDialogWhoseButtonsAct() {
        // Each Back press builds a new dialog, and the buttons are checked in turn: negative only
        // closes it, neutral opens the store listing, positive finishes the activity.
        AlertDialog dialog = pressBack();
        assertEquals("¿Desea salir de la aplicación?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(pressBack(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.brilemex.browserlite.menu",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        click(pressBack(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qualifyFallsBackToWebStoreWithoutMarketApp() {
        // Only a browser is installed: market: links find no app, https ones do.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        // The browser activity is registered with an https VIEW filter, so https links resolve to
        // it and market: links resolve to nothing.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
        // With checkActivities(true), startActivity throws ActivityNotFoundException for any
        // intent no registered activity resolves, so the market: link fails and the only started
        // intent recorded is the https fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(pressBack(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("https://play.google.com/store/apps/details?id=com.brilemex.browserlite.menu",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }
}
