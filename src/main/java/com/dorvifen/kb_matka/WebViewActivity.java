/*
 * Shows a web page whose address arrives in the "id" intent extra, with JavaScript and zoom
 * enabled and a back button that closes the screen.
 */
package com.dorvifen.kb_matka;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {
    ImageView imgback;
    TextView tvtitle;
    RelativeLayout mainlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mainlay = findViewById(R.id.mainlay);
        tvtitle = findViewById(R.id.tvtitle);
        imgback = findViewById(R.id.imgback);

        WebView myWebView = findViewById(R.id.webView);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setSupportZoom(true);

        myWebView.getSettings().setJavaScriptEnabled(true);

        // The "id" extra is used directly as the URL to load.
        myWebView.loadUrl(getIntent().getStringExtra("id"));

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
