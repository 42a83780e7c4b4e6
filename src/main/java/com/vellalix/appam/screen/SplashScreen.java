/*
 * Shows a splash layout, saves the display size in preferences, then after about three seconds
 * opens HomeScreen and closes itself. Back presses are ignored while it is shown.
 */
package com.vellalix.appam.screen;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import app.core.PreferenceHelper;

import com.vellalix.appam.R;

public class SplashScreen extends AppCompatActivity {

    /**
     * A plain thread sleeps 3000 ms; the start and finish sit in finally, so HomeScreen still
     * opens if the sleep is interrupted. Both calls are made from this background thread.
     */
    private void startHomeDelayed() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // taking current thread to sleep for  3000 mills
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    // intent to start home activity
                    Intent intent = new Intent(SplashScreen.this, HomeScreen.class);

                    // starting new activity using above intent
                    startActivity(intent);

                    // finishing this activity
                    finish();
                }
            }
        }.start();
    }

    /**
     * Left empty so back cannot close the splash before the timer hands over to HomeScreen.
     */
    @Override
    public void onBackPressed() {
        // disabling back button click
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Width and height in pixels are stored under screen_width and screen_height before the
        // timer starts.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PreferenceHelper.putIntPref(getApplicationContext(), "screen_width", displayMetrics.widthPixels);
        PreferenceHelper.putIntPref(getApplicationContext(), "screen_height", displayMetrics.heightPixels);

        // opening home activity after 3000 mills
        startHomeDelayed();

    }

}
