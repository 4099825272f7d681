/*
 * Keeps BrowseActivity's WebView setup and user agent and only takes the page from the url extra.
 */
package id.lanviza.pro.dewacash;

/**
 * The browser screen for Contact support and Forgot password: it opens the extra "url".
 */
public class InnerBrowser extends BrowseActivity {

    @Override
    protected String address() {
        return getIntent().getStringExtra("url");
    }
}
