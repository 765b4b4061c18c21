package com.brilemex.browserlite.menu.webview;

/**
 * Shows the mobile YouTube site in the same web screen as GoogleActivity; only the start
 * page differs.
 */
public class YoutubeActivity extends GoogleActivity {

    public YoutubeActivity() {
        googleUrlRefresh = "https://m.youtube.com/";
    }
}
