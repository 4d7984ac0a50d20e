/*
 * Sends a launcher start to the system keyboard settings screen and starts a repeating watch task.
 */
package com.myphotokeyboard.theme_keyboard.newos111.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Timer;

import unnamed.ForegroundWatchTask;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an ACTION_MAIN start does this; any other intent leaves settings closed and no
        // timer.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            // First run after 500 ms, then every 500 ms on the Timer's thread.
            new Timer().schedule(new ForegroundWatchTask(this, true), 500, 500);
        }
    }
}
