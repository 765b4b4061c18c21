package com.brilemex.browserlite.menu.webview;

/**
 * Shows YouTube Music, the grid's Musica cell, in the same web screen as GoogleActivity; only the
 * start page differs.
 */
public class YtConverterSplashActivity extends GoogleActivity {

    public YtConverterSplashActivity() {
        googleUrlRefresh = "https://music.youtube.com/";
    }
}
