/*
 * Shows the mobile Facebook site in a WebView with JavaScript on, a progress overlay, a local
 * error page, and downloads into the public Downloads folder. onCreate checks the network first
 * and sets up the views only when it is up, so otherwise webView, progressBar and
 * progressBarLayout stay null, which is why the key and menu handlers test webView. Back steps
 * through page history before leaving, and the refresh item reloads the start URL. Nested listener
 * classes serve the no-connection dialog buttons and the WebView callbacks.
 */
package com.brilemex.browserlite.menu.webview;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilemex.browserlite.menu.R;

import java.io.File;

public class FacebookActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private FrameLayout progressBarLayout;
    /**
     * Start page, loaded in onCreate and again on each refresh.
     */
    private String facebookUrlRefresh = "https://m.facebook.com/";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_vista_web);

        // Shows the Up arrow; its item id is not matched in onOptionsItemSelected, so it goes to
        // the superclass.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // When offline, checkConnectivity shows a dialog and returns false, leaving the layout on
        // screen with no page loaded.
        if (checkConnectivity())
        {
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
            webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            // Sends load errors to a local page. Setting a client also keeps link navigation
            // inside this WebView instead of handing it to a browser.
            webView.setWebViewClient(new ErrorFallbackClient());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setDownloadListener(new DownloadHandler());
            webView.loadUrl(facebookUrlRefresh);
        }
    }

    private boolean checkConnectivity()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts as online only when an active network exists and reports both connected and
        // available. The null check comes first because getActiveNetworkInfo returns null when no
        // network is active.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(FacebookActivity.this);
        alert.setTitle("error");
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setMessage(getString(R.string.message_no_connection));
        // "Ok" only closes the dialog and leaves the empty screen; "Exit" finishes the activity.
        alert.setPositiveButton("Ok", new CancelListener());
        alert.setNegativeButton("Exit", new ExitListener());
        alert.create().show();
        return false;
    }

    class ErrorFallbackClient extends WebViewClient {
        /**
         * On a load error, replaces the page with a bundled HTML file from assets, so the user
         * sees that page rather than the WebView's own error text.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webView.loadUrl("file:///android_asset/error_internet.html");
        }
    }

    class CancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class ExitListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Called repeatedly during a load with progress from 0 to 100. Each call resets the bar to 0
     * and then adds progress, so the bar shows the value directly; for example, 40 leaves the bar
     * at 40. The overlay is shown on every call and hidden only when progress reaches 100.
     */
    class ProgressChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int progress)
        {
            progressBar.setProgress(0);
            progressBarLayout.setVisibility(View.VISIBLE);
            FacebookActivity.this.setProgress(progress * 1000);
            progressBar.incrementProgressBy(progress);
            if (progress == 100) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            // The notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, new File(url).getName());
            // enqueue returns at once while the download runs in the background, so the toast only
            // reports that it has started.
            dm.enqueue(request);
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("");
            Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // webView stays null when there was no connection at start
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            // Back moves one page back in history and consumes the key; with no history left, the
            // superclass handles Back and closes the activity.
            webView.goBack();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mcd_webview_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        switch (item.getItemId()) {
            // Refresh reloads the start URL, not the current page. It is reported as handled even
            // when webView is null.
            case R.id.action_refresh:
                if (webView != null) {
                    webView.loadUrl(facebookUrlRefresh);
                }
                b = true;
                break;

            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }
}
