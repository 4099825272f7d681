/*
 * JUnit calls testRunStarted once, before any test class, so the TLS setup and the server start
 * come ahead of every Robolectric test.
 */
package id.lanviza.pro.dewacash;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.AppServer;

/** Starts the server's stand-in once for the whole test run, before Robolectric sets up. */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Robolectric puts Conscrypt first among the security providers, and JSSE can't set up its
        // handshake classes after that: an engine made now sets them up before.
        SSLContext.getDefault().createSSLEngine();
        // start returns without error when the port is already taken.
        AppServer.start();
    }
}
