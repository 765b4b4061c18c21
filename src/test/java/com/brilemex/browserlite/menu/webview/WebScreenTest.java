/*
 * Runs the same checks on each web screen class listed in screens(), paired with the start page it
 * must load: page loading and the progress bar, the offline error page, downloads, Back through
 * history, refresh, the Up arrow and the no-network dialog at start. Each test builds a fresh
 * activity with start() and works through its ShadowWebView, which records loaded URLs, history
 * and the clients the screen installed instead of rendering anything.
 */
package com.brilemex.browserlite.menu.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brilemex.browserlite.menu.MainActivity;
import com.brilemex.browserlite.menu.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The jobs of a web screen, run on each screen that has its own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebScreenTest {

    /**
     * The name pattern {0} labels each run with its screen class, so a failure shows which screen
     * broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row is a screen class and its expected start page, passed to the constructor in
        // that order.
        return Arrays.asList(new Object[][] {
                {GoogleActivity.class, "https://www.google.com/"},
                {FacebookActivity.class, "https://m.facebook.com/"},
        });
    }

    private final Class<? extends AppCompatActivity> screen;
    private final String startPage;

    public WebScreenTest(Class<? extends AppCompatActivity> screen, String startPage) {
        this.screen = screen;
        this.startPage = startPage;
    }

    /**
     * Set by start(); a test that calls start() twice replaces it with the second instance.
     */
    private AppCompatActivity activity;

    private ShadowWebView start() {
        activity = Robolectric.buildActivity(screen).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @Test
    public void loadsStartPageAndFollowsProgress() {
        ShadowWebView web = start();
        assertEquals(startPage, web.getLastLoadedUrl());

        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressbar);
        View barLayout = activity.findViewById(R.id.progressBarLayout);
        // Progress 100 hides the bar's layout; a later value below 100 sets the bar to it and
        // shows the layout again, e.g. 40 gives progress 40 and VISIBLE.
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, barLayout.getVisibility());
        web.getWebChromeClient().onProgressChanged(null, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, barLayout.getVisibility());
    }

    @Test
    public void loadErrorShowsOfflinePage() {
        ShadowWebView web = start();
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; the client must answer it by loading
        // the offline page bundled in assets.
        web.getWebViewClient().onReceivedError(null, -2, "offline", startPage);
        assertEquals("file:///android_asset/error_internet.html", web.getLastLoadedUrl());
    }

    @Test
    public void downloadLinkIsEnqueuedToDownloads() {
        ShadowWebView web = start();
        // The content disposition is empty, so the file name must come from the URL's last path
        // segment, report.pdf, which becomes the name under the Downloads directory.
        web.getDownloadListener().onDownloadStart("https://example.org/files/report.pdf", "agent", "", "application/pdf", 10);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("https://example.org/files/report.pdf", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    private void pressBack() {
        // A down and an up event together make one full Back press, as a device would send.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesBackInHistoryThenCloses() {
        ShadowWebView web = start();
        // With two entries the first press can go back, so it must call goBack once and leave the
        // activity running; afterwards there is no earlier entry, so the second press must finish
        // the activity, checked after idling the looper.
        web.pushEntryToHistory(startPage);
        web.pushEntryToHistory("https://example.org/next");
        pressBack();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshLoadsStartPageAgain() {
        ShadowWebView web = start();
        ((WebView) activity.findViewById(R.id.webview)).loadUrl("https://example.org/other");
        // The screen's menu is built into a RoboMenu by hand so the refresh item can be passed to
        // onOptionsItemSelected.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_refresh)));
        assertEquals(startPage, web.getLastLoadedUrl());
    }

    @Test
    public void upArrowReturnsToMenu() {
        start();
        // Robolectric's host records no navigateUpTo: the arrow is handled by navigating up, to
        // the parent that the manifest names.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void offlineAtStartShowsErrorDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection when the screen starts, which must show an
        // AlertDialog titled error.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("error", shadowOf(dialog).getTitle().toString());
        // The positive button only dismisses the dialog and keeps the screen open; a second
        // activity is then built to check that the negative button finishes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        start();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
