/*
 * Builds a screen that holds only a WebView made in code, gives it the saved user agent and loads
 * whatever address() returns; subclasses change only address().
 */
package id.lanviza.pro.dewacash;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A WebView screen with the user agent that LoginActivity saved. After login it opens the
 * "loginprompt" that the server answered.
 */
public class BrowseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // A missing user_agent gives null, and WebView then uses its default user agent.
        web.getSettings().setUserAgentString(getSharedPreferences("external_data", Context.MODE_PRIVATE).getString("user_agent", null));
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(address());
    }

    protected String address() {
        return getIntent().getStringExtra("loginprompt");
    }
}
