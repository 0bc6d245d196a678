package com.dorvifen.kb_matka;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the screens that show the user's account.
 */
public class BaseActivity extends AppCompatActivity {
}
