package com.brilemex.browserlite.menu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
