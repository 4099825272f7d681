/*
 * Shows a login form that, before any listener is set, fetches a JSON object with support,
 * register and forgot-password links and a user agent, and stores the agent in the "external_data"
 * preferences. The sign-in button and the Enter key on the password field run the same checks.
 * After a 2 s delay, LoginFunc sends the package constants, the typed credentials and
 * MainActivity.UID through Connection and branches on the reply string. On success it creates a
 * notification database for the user and saves the name under USERDATA, so the next launch
 * prefills it. It then finishes and opens BrowseActivity with the credentials.
 */
package id.lanviza.pro.dewacash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import id.lanviza.pro.dewacash.storage.DWCHDB;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private TextView Contact, Register, loginfp;
    private EditText UserLogin, PassLogin;
    private Button SignIn;

    private RelativeLayout   login_panel;
    private RelativeLayout   login_loading;

    /**
     * Holds the saved login name read by checkUsername, with the "0" sentinel replaced by an empty
     * string before it fills UserLogin.
     */
    private String username;
    private String urlinpos;

    /**
     * These four are set only from the startup JSON. Each stays null if the fetch fails, or if its
     * key or an earlier key is missing, and the listeners pass it on unchanged.
     */
    private String liveChatUrl;
    private String registerUrl;
    private String forgetPassUrl;
    private String userAgent;

    private CheckBox checkShowPass;
    private TextView txtForgetPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_activity);
        Bundle b = getIntent().getExtras();

        if(b != null) {
            urlinpos = b.getString("urlinpos");
        }

        login_panel = findViewById(R.id.login_panel);
        login_loading = findViewById(R.id.login_loading);

        // The form shows first. The two layouts are swapped while a login is pending and swapped
        // back on any failed reply.
        login_panel.setVisibility(View.VISIBLE);
        login_loading.setVisibility(View.GONE);

        loginfp = findViewById(R.id.loginfp);
        checkShowPass = findViewById(R.id.checkbox_show_pass);

        JSONObject result = null;
        try {
            // get() holds onCreate until the background request finishes, 4 s at most, so the URLs
            // below are set before any listener can read them. The result is null when the request
            // or the JSON parsing failed.
            result = new getUrl().execute().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        if (result != null) {
            // getString throws on a missing key, so the reads stop at the first gap. For example,
            // if "register" is absent, livechat stays set but register, forgetpass and user_agent
            // all stay null.
            try {
                liveChatUrl = result.getString("livechat");
                registerUrl = result.getString("register");
                forgetPassUrl = result.getString("forgetpass");
                userAgent = result.getString("user_agent");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Stores the fetched user agent where other screens can read it. After a failed fetch
        // userAgent is null, and putString with a null value removes the key.
        SharedPreferences externalData = this.getApplicationContext().getSharedPreferences("external_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor externaleditor = externalData.edit();
        externaleditor.putString("user_agent", userAgent);
        externaleditor.apply();

        login_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the blank panel hides the keyboard. With no focused view a null token is
                // passed.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), 0);
            }
        });

        SignIn = findViewById(R.id.SignInButton);
        UserLogin = findViewById(R.id.UserLogin);
        PassLogin = findViewById(R.id.PassLogin);

        // checkUsername gives "0" when no name was saved, which is mapped to an empty field here.
        this.username = checkUsername();

        if (Objects.equals(this.username , "0")) {

            this.username = "";

        }else{

            // When a saved name is prefilled, any restored password text is cleared.
            PassLogin.setText("");

        }

        UserLogin.setText(this.username);
        SignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The user id is checked before the password, so with both empty only the user id
                // dialog appears. Because it is not cancelable, only its OK button closes it.
                if (Objects.equals(UserLogin.getText().toString(), "")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage("USER ID TIDAK BOLEH KOSONG").setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });
                    builder.create().show();

                } else if (Objects.equals(PassLogin.getText().toString(), "")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage("PASSWORD TIDAK BOLEH KOSONG").setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });
                    builder.create().show();

                } else {

                    // The form is hidden before the delayed call, so its button cannot be pressed
                    // again while a login is pending.
                    login_loading.setVisibility(View.VISIBLE);
                    login_panel.setVisibility(View.GONE);

                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // The Handler is created on the main thread, so LoginFunc runs on the UI
                    // thread 2000 ms later, which gives the loading layout time to show.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginFunc();
                        }
                    }, 2000);

                }

            }
        });


        // Repeats the sign-in button's checks and delayed login for the Enter key on the password
        // field.
        PassLogin.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {


                if (Objects.equals(UserLogin.getText().toString(), "")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage("USER ID TIDAK BOLEH KOSONG").setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                            }
                                        });
                        builder.create().show();

                } else if (Objects.equals(PassLogin.getText().toString(), "")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage("PASSWORD TIDAK BOLEH KOSONG").setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                            }
                                        });
                        builder.create().show();

                } else {

                    login_loading.setVisibility(View.VISIBLE);
                    login_panel.setVisibility(View.GONE);

                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginFunc();
                        }
                    }, 2000);

                }

                // Every Enter key-down is consumed, even when a check failed. Key-up and all other
                // keys return false and get normal handling.
                return true;
            }
            return false;
            }
        });


        this.Contact = findViewById(R.id.ContactSupport);
        this.Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // liveChatUrl may be null when the startup fetch failed. It is passed as is.
                Intent i = new Intent(LoginActivity.this, InnerBrowser.class);
                i.putExtra("url", LoginActivity.this.liveChatUrl);
                startActivityForResult(i, 0);
            }
        });

        this.Register = findViewById(R.id.RegisterButton);
        this.Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Unlike the live chat and forgot-password links, registration opens in
                // SingleBrowser.
                Intent i = new Intent(LoginActivity.this, SingleBrowser.class);
                i.putExtra("url", LoginActivity.this.registerUrl);
                startActivityForResult(i, 0);

            }
        });


        checkShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if(isChecked) {
                    PassLogin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    PassLogin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        txtForgetPass = findViewById(R.id.txt_forget_pass);
        txtForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, InnerBrowser.class);
                i.putExtra("url", LoginActivity.this.forgetPassUrl);
                // This link is started without a request code, unlike the other two links.
                startActivity(i);
            }
        });
    }


    /**
     * Returns the last name saved by UpdateLogix, or "0" when none was stored.
     */
    private String checkUsername() {
        SharedPreferences sharedPref = getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        return sharedPref.getString("USERNAME", "0");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Asks the server to check the typed credentials, retrying on no answer, and then shows an
     * error dialog or moves on to BrowseActivity.
     */
    private void LoginFunc() {

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String st = null;

        // These are the live Editable objects. String.valueOf turns each into its current text
        // when the request is built.
        Editable userid = UserLogin.getText();
        Editable password = PassLogin.getText();

        login_loading.setVisibility(View.VISIBLE);

        // One Connection object is reused for the first attempt and both retries.
        Connection configuration = new Connection();

        try {

            // Checked exceptions from getConfiguration are only printed and leave st null, which
            // the retry loop below treats as no answer.
            st = configuration.getConfiguration(new String[]{
                    MainActivity.PACKAGENUMBER,
                    MainActivity.PACKAGENAME,
                    MainActivity.PACKAGE,
                    String.valueOf(userid),
                    String.valueOf(password),
                    MainActivity.UID
            });

        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        // Ask twice more while the server gives no answer
        for (int tries = 0; st == null && tries < 2; tries++) {

            try {

                st = configuration.getConfiguration(new String[]{
                        MainActivity.PACKAGENUMBER,
                        MainActivity.PACKAGENAME,
                        MainActivity.PACKAGE,
                        String.valueOf(userid),
                        String.valueOf(password),
                        MainActivity.UID
                });

            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }

        // After three attempts with no reply, the form comes back without any message.
        if (st == null) {
            login_panel.setVisibility(View.VISIBLE);
            login_loading.setVisibility(View.GONE);
            return;
        }

        // st is never null here, because a null reply returned above.
        Log.d("CONFIGURATION", st);

        // Reply codes: "0" means a wrong name or password and "3" means maintenance. Any other
        // string, including an empty one, counts as success and is passed to BrowseActivity as
        // loginprompt. For example, a reply of "3" restores the form and shows the maintenance
        // dialog.
        if (Objects.equals(st, "0")) {
            login_panel.setVisibility(View.VISIBLE);
            login_loading.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setMessage("USERNAME ATAU PASSWORD TIDAK COCOK").setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();

        }else if (Objects.equals(st, "3")) {
            login_panel.setVisibility(View.VISIBLE);
            login_loading.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setMessage("DEWACASH SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI").setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();

        } else {


            /** CREATE DATABASE NOTIF */
            try {
                // A failure here is printed and the login still continues.
                CreateDB(String.valueOf(userid));
            }catch (Exception e){
                e.printStackTrace();
            }

            Intent i = new Intent(LoginActivity.this, BrowseActivity.class);
            i.putExtra("loginprompt", st);
            i.putExtra("Username", String.valueOf(userid));
            i.putExtra("Password", String.valueOf(password));
            // The order on success is: mark RUNNING false, save the name, finish this screen, then
            // start BrowseActivity.
            LoginAct(String.valueOf(userid));
            UpdateLogix(String.valueOf(userid));
            finish();
            startActivityForResult(i, 0);

            // Passing 0 for both animations shows the next screen without a transition.
            overridePendingTransition(0,0);

        }

    }

    /**
     * Creates the per-user notification storage through DWCHDB, passing the application context
     * and the name.
     */
    private void CreateDB(String username) throws Exception {
        new DWCHDB(this).CreateNotifDb(this.getApplicationContext(), username);
    }

    /**
     * Writes RUNNING as the string "false" into the preferences file named "true". onBackPressed
     * writes the same value.
     */
    private void LoginAct(String username) {
        SharedPreferences sharedPref = getSharedPreferences("true", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("RUNNING", "false");
        editor.apply();
    }

    /**
     * Saves the name and reloads it into the form. apply updates the in-memory preferences at
     * once, so checkUsername reads back the new name. A user id typed as "0" matches the sentinel
     * and leaves the field empty; any other name clears the password and gives it focus.
     */
    private void UpdateLogix(String username)
    {

        SharedPreferences sharedPref = getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("USERNAME", username);
        editor.apply();

        UserLogin = findViewById(R.id.UserLogin);

        this.username = checkUsername();

        if (Objects.equals(this.username , "0")) {

            this.username = "";

        }else{

            PassLogin.setText("");
            PassLogin.requestFocus();

        }

        UserLogin.setText(this.username);

    }

    /**
     * The task is static, so it holds no reference to the activity. Its result is taken through
     * get() in onCreate rather than in onPostExecute.
     */
    private static class getUrl extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            // callTimeout limits the whole call, from connecting through reading the body, to 4 s.
            OkHttpClient client = new OkHttpClient.Builder().callTimeout(4, TimeUnit.SECONDS).build();
            JSONObject jsonObject = null;

            Request request = new Request.Builder().url("https://api.backend.example/auth/endpoint_url.php?id=6").build();

            // Try-with-resources closes the response. The body is parsed whatever the status code,
            // and a body that is not a JSON object ends as null.
            try (Response response = client.newCall(request).execute()) {
                jsonObject = new JSONObject(response.body().string());

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
        }
    }

    @Override
    public void onBackPressed() {
        // Back marks RUNNING false, as a successful login does, then finishes this screen.
        SharedPreferences sharedPref = getSharedPreferences("true", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("RUNNING", "false");
        editor.apply();

        this.finish();
    }

}
