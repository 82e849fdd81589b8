package com.syrador.cardboard.lsutil;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a newsletter signup to the signup server (the baobab.signup setting). The request runs on
 * its own thread; the listener is called on the main thread, since callers touch views.
 */
public class BaobabSignupManager {

    public interface SignupCompleteListener {
        void onSignupComplete();
        void onSignupError();
    }

    /**
     * Posts {"email": email} with the user token as a bearer credential. Any answer but 2xx, or a
     * failed connection, counts as an error.
     */
    public void signup(final String userToken, final String email, final SignupCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    byte[] body = new JSONObject().put("email", email).toString().getBytes("UTF-8");
                    URL url = new URL(System.getProperty("baobab.signup", "https://signup.example"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    connection.setRequestProperty("Authorization", "Bearer " + userToken);
                    OutputStream os = connection.getOutputStream();
                    os.write(body);
                    os.close();
                    int rc = connection.getResponseCode();
                    ok = rc >= 200 && rc < 300;
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSignupComplete();
                        } else {
                            listener.onSignupError();
                        }
                    }
                });
            }
        }).start();
    }
}
