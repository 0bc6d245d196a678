/*
 * Sends each launch to the PIN screen or the login screen, then closes itself.
 */
package com.dorvifen.kb_matka;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. A stored user unlocks with the PIN, anyone else logs in.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        Intent intent;
        // Only the presence of a stored userid is checked, not its value.
        if (prefs.getString("userid", null) != null) {
            intent = new Intent(this, SecurityPin.class);
            intent.putExtra("screen", "1");
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing here means Back from the next screen does not return to this one.
        finish();
    }
}
