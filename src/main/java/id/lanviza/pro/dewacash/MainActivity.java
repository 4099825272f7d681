/*
 * Records the app's package, version and device ID in static fields before any other screen runs.
 * It then hands over to LoginActivity and finishes, so Back doesn't return here.
 */
package id.lanviza.pro.dewacash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: fills the package and device fields that LoginActivity sends, then opens it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These statics stay null until onCreate here has run.
     */
    public static String PACKAGENUMBER;
    public static String PACKAGENAME;
    public static String PACKAGE;
    public static String UID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PACKAGE = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(PACKAGE, 0);
            PACKAGENUMBER = String.valueOf(info.versionCode);
            PACKAGENAME = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        finish();
    }
}
