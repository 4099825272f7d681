/*
 * Sends the login form on a background thread and makes the caller wait for the reply:
 * getConfiguration starts an AsyncTask and blocks in get() until doInBackground has returned the
 * body or null. The six parameters must come in the order the form fields are added. Fewer than
 * six, or a null value, makes the background step throw, and get() passes that on as an
 * ExecutionException.
 */
package id.lanviza.pro.dewacash;

import android.os.AsyncTask;

import id.lanviza.pro.dewacash.utils.Constant;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Connection {

    /**
     * Posts package number, package name, package, user id, password and UID to the login URL and
     * returns the reply's body, or null when the request failed or took over 4 s.
     */
    public String getConfiguration(String[] params) throws ExecutionException, InterruptedException {
        return new postLogin().execute(params).get();
    }

    private static class postLogin extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient.Builder().callTimeout(4, TimeUnit.SECONDS).build();
            FormBody body = new FormBody.Builder()
                    .add("packagenumber", params[0])
                    .add("packagename", params[1])
                    .add("package", params[2])
                    .add("userid", params[3])
                    .add("password", params[4])
                    .add("uid", params[5])
                    .build();
            Request request = new Request.Builder().url(Constant.URL_LOGIN).post(body).build();

            // try-with-resources closes the response, and the body is returned whatever the HTTP
            // status.
            try (Response response = client.newCall(request).execute()) {
                return response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
