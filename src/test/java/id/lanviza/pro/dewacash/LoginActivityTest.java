/*
 * Drives the app end to end under Robolectric. Each test starts from the manifest launcher,
 * reaches LoginActivity through it, types into the form and follows the intents it starts into the
 * browser screens. The HTTPS server runs in the same JVM, so the system properties
 * server.maintenance, server.down and server.delay set here change its next answers. These
 * properties are JVM-wide and are cleared after each test.
 */
package id.lanviza.pro.dewacash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import id.lanviza.pro.dewacash.storage.DWCHDB;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Base of every URL the server answers; the tests build expected addresses from it.
     */
    private static final String SELF = "https://api.cloud-service.example";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceId() {
        // Set before the launcher runs, so MainActivity reads this value as the device ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void endMaintenance() {
        // The server reads these on each request, so one left set would change the tests that
        // follow.
        System.clearProperty("server.maintenance");
        System.clearProperty("server.down");
        System.clearProperty("server.delay");
    }

    /** Starts the manifest's launcher activity, as Android does, and returns what it opens. */
    private Intent launch() throws Exception {
        // Resolving the launcher, instead of naming MainActivity, also checks that the manifest
        // makes it the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        Activity launcher = open(main.setClassName(app, info.activityInfo.name));
        // The launcher must finish itself after starting the next screen.
        assertTrue(launcher.isFinishing());
        // Returns the intent the launcher started and takes it off the shadow's queue.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private LoginActivity login() throws Exception {
        // Going through launch() fills MainActivity's static fields before LoginActivity uses
        // them.
        return (LoginActivity) open(launch());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, String user, String password) {
        ((EditText) a.findViewById(R.id.UserLogin)).setText(user);
        ((EditText) a.findViewById(R.id.PassLogin)).setText(password);
    }

    /** Taps Sign In, waits the two seconds, and returns the message of the dialog that shows, if any. */
    private static String signIn(Activity a) {
        a.findViewById(R.id.SignInButton).performClick();
        // Runs the main looper's tasks that fall due within two seconds, so work the screen posted
        // with a delay has taken place before the dialog is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one that an earlier tap left behind, so a dialog no longer
        // showing counts as none; null means no dialog showed.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the screen that the intent names, as Android does. */
    private static Activity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return; the class comes from the intent's component name.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens the screen that the intent names and returns its WebView. */
    private static WebView web(Intent intent) throws Exception {
        // Relies on the WebView being the first child of the content frame, which
        // setContentView(web) in BrowseActivity makes it.
        return (WebView) ((ViewGroup) open(intent).findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void print(View view) {
        // Depth-first walk that prints every shown TextView, EditText and Button included, with
        // its text or, when the text is empty, its hint; the output is for reading only and
        // nothing checks it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && view.isShown()) {
            TextView t = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + (t.getText().length() > 0 ? t.getText() : t.getHint()));
        }
    }

    @Test
    public void startFillsThePackageFieldsAndOpensLogin() throws Exception {
        Intent opened = launch();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", MainActivity.PACKAGENUMBER);
        assertEquals("1.0", MainActivity.PACKAGENAME);
        assertEquals("id.lanviza.pro.dewacash", MainActivity.PACKAGE);
        assertEquals("a1b2c3d4", MainActivity.UID);

        Activity screen = open(opened);
        System.out.println("The launcher opened " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    @Test
    public void configurationSavesTheUserAgent() throws Exception {
        login();
        // The first launch must have saved the user agent from the server's configuration answer.
        assertEquals("StandIn/1.0 (Android)", app.getSharedPreferences("external_data", Context.MODE_PRIVATE).getString("user_agent", null));

        // A server that doesn't answer holds the screen only for a few seconds.
        System.setProperty("server.delay", "15000");
        long start = System.nanoTime();
        // Each answer is now held 15 s, so finishing in under 8 s means the launch gives up on its
        // own timeout.
        login();
        assertTrue(System.nanoTime() - start < Duration.ofSeconds(8).toNanos());
    }

    @Test
    public void savedNameIsFilledIn() throws Exception {
        assertEquals("", text(login(), R.id.UserLogin));
        // commit() writes at once, so the next login screen sees the saved name.
        app.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).edit().putString("USERNAME", "budi").commit();
        assertEquals("budi", text(login(), R.id.UserLogin));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        LoginActivity a = login();
        type(a, "", "rahasia1");
        assertEquals("USER ID TIDAK BOLEH KOSONG", signIn(a));
        type(a, "budi", "");
        assertEquals("PASSWORD TIDAK BOLEH KOSONG", signIn(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_panel).getVisibility());
    }

    /**
     * The timeout stops a login that never returns from hanging the whole run.
     */
    @Test(timeout = 20000)
    public void noAnswerWrongPasswordAndMaintenanceBringTheFormBack() throws Exception {
        LoginActivity a = login();
        // The server now closes each request unanswered, as a failed network would; the form must
        // come back with the loading view hidden.
        System.setProperty("server.down", "true");
        type(a, "budi", "rahasia1");
        signIn(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_panel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.login_loading).getVisibility());
        // Cleared here because @After runs only after the whole test has ended.
        System.clearProperty("server.down");

        type(a, "budi", "salah");
        // The server answers 0 for a wrong password.
        assertEquals("USERNAME ATAU PASSWORD TIDAK COCOK", signIn(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_panel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.login_loading).getVisibility());

        System.setProperty("server.maintenance", "true");
        type(a, "budi", "rahasia1");
        // In maintenance the server answers 3 whatever the password, and the screen must stay
        // open.
        assertEquals("DEWACASH SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI", signIn(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_panel).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void goodLoginOpensBrowseActivity() throws Exception {
        LoginActivity a = login();
        type(a, "budi", "rahasia1");
        assertNull(signIn(a));

        // A good login must have made this user's inbox table, which is still empty.
        assertTrue(new DWCHDB(app).isNotifEmpty(app, "budi"));
        assertEquals("budi", app.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).getString("USERNAME", null));
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The server's answer is passed on unchanged as the loginprompt extra.
        assertEquals(SELF + "/lobby.php?user=budi", browse.getStringExtra("loginprompt"));
        assertEquals("budi", browse.getStringExtra("Username"));
        assertEquals("rahasia1", browse.getStringExtra("Password"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void enterOnThePasswordSignsIn() throws Exception {
        LoginActivity a = login();
        type(a, "sari", "melati22");
        EditText pass = a.findViewById(R.id.PassLogin);
        // true means the password field handled Enter instead of passing it on.
        assertTrue(pass.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SELF + "/lobby.php?user=sari", shadowOf(a).getNextStartedActivity().getStringExtra("loginprompt"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void browseActivityShowsTheLoginAnswer() throws Exception {
        LoginActivity a = login();
        type(a, "budi", "rahasia1");
        signIn(a);
        // Follows the started intent into BrowseActivity and checks the page and the user agent
        // its WebView was given.
        WebView web = web(shadowOf(a).getNextStartedActivity());
        assertEquals(SELF + "/lobby.php?user=budi", shadowOf(web).getLastLoadedUrl());
        assertEquals("StandIn/1.0 (Android)", web.getSettings().getUserAgentString());
    }

    @Test
    public void showPasswordShowsAndMasksIt() throws Exception {
        LoginActivity a = login();
        EditText pass = a.findViewById(R.id.PassLogin);
        a.findViewById(R.id.checkbox_show_pass).performClick();
        // Ticking once shows the password as typed, and ticking again masks it.
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.checkbox_show_pass).performClick();
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenTheirScreensOnTheFetchedUrls() throws Exception {
        LoginActivity a = login();
        // The three arrays are parallel: a link, the screen it must open, and the path its page
        // must load.
        int[] links = {R.id.ContactSupport, R.id.RegisterButton, R.id.txt_forget_pass};
        Class<?>[] screens = {InnerBrowser.class, SingleBrowser.class, InnerBrowser.class};
        String[] urls = {"/livechat.php", "/register.php", "/forgetpass.php"};
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The addresses come from the configuration answer, so the WebView must load exactly
            // what the server listed.
            assertEquals(SELF + urls[i], shadowOf(web(opened)).getLastLoadedUrl());
        }
    }

    @Test
    public void backClearsRunningAndCloses() throws Exception {
        LoginActivity a = login();
        a.onBackPressed();
        // The RUNNING flag lives in a preferences file named true.
        assertEquals("false", app.getSharedPreferences("true", Context.MODE_PRIVATE).getString("RUNNING", null));
        assertTrue(a.isFinishing());
    }
}
