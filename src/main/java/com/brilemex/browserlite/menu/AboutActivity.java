package com.brilemex.browserlite.menu;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's icon, name and what it does, with the Up arrow back to the menu.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
