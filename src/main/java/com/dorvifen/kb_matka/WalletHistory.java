/*
 * Shows the user's wallet transactions in a tabbed pager. TrasactslistAdapter supplies the pages,
 * the TabLayout builds its tabs from that pager, and the back image acts like the back key.
 */
package com.dorvifen.kb_matka;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorvifen.kb_matka.Adapter.TrasactslistAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * The wallet history: all, incoming and outgoing transactions on three tabs.
 */
public class WalletHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        ViewPager viewpager = findViewById(R.id.viewpager);
        TabLayout tabs = findViewById(R.id.tabs);
        ImageView imgback = findViewById(R.id.imgback);
        viewpager.setAdapter(new TrasactslistAdapter(this, getSupportFragmentManager()));
        tabs.setupWithViewPager(viewpager);
        imgback.setOnClickListener(v -> onBackPressed());
    }
}
