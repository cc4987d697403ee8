package net.quavitra.vokal.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import net.quavitra.vokal.R;
import net.quavitra.vokal.utils.Constant;

/**
 * Shows the page passed in the "Web_Url" extra (a station's chat or store, the episodes' store
 * link).
 */
public class StoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links the page opens stay in this WebView instead of going to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(Constant.VA_Web_Url));
    }
}
