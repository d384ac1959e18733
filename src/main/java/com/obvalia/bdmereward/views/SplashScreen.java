/*
 * Copies the startapp_app_id string resource into a static field, then starts MainActivity and
 * finishes, so pressing back does not return here.
 */
package com.obvalia.bdmereward.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvalia.bdmereward.R;

public class SplashScreen extends AppCompatActivity {

    /**
     * Stays null until this screen's onCreate has run once in the process.
     */
    private static String startapp_app_id;

    public static String getStartapp_app_id() {
        return startapp_app_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startapp_app_id = getString(R.string.startapp_app_id);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
