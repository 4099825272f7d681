package id.lanviza.pro.dewacash;

/**
 * The browser screen for Register: the same screen as InnerBrowser.
 */
public class SingleBrowser extends InnerBrowser {
}
