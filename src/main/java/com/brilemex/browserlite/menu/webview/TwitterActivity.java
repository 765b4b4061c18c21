package com.brilemex.browserlite.menu.webview;

/**
 * Shows the mobile Twitter site in the same web screen as GoogleActivity; only the start
 * page differs.
 */
public class TwitterActivity extends GoogleActivity {

    public TwitterActivity() {
        googleUrlRefresh = "https://mobile.twitter.com/";
    }
}
