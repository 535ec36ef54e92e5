/*
 * Keeps MuzodajniaApp told whether an activity is in the foreground: the flag is cleared before
 * the pause completes and is set, along with this instance, only after the resume completes.
 */
package com.belmenix.muzodajnia.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.belmenix.muzodajnia.app.MuzodajniaApp;

/**
 * Base activity that updates MuzodajniaApp visibility flags.
 */
public class AbsActivity extends AppCompatActivity {
    @Override
    protected void onPause() {
        MuzodajniaApp.setIsActivityVisible(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MuzodajniaApp.setIsActivityVisible(true);
        MuzodajniaApp.setActivityVisible(this);
    }
}
