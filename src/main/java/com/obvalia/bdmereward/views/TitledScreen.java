/*
 * Gives a screen the shared layout, with a toolbar as its action bar and an up arrow. The up arrow
 * is routed through onBackPressed, so both up and back start a new MainActivity and finish this
 * screen.
 */
package com.obvalia.bdmereward.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvalia.bdmereward.R;

// A screen that shows only its title (from the manifest) and goes home on back or up
public class TitledScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold a Toolbar with the id toolbar for the action bar and its up arrow
        // to appear.
        setContentView(R.layout.activity_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up takes the same path as back; super's result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh home rather than returning to whatever screen was below, then removes
        // this one.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
