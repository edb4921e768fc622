package com.torvano;

import android.content.Intent;
import android.widget.EditText;

import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.LoginActivity;
import com.torvano.bizbar.R;

import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** Accounts for the job tests: made on the web service's stand-in, and signed in through the app's login screen. */
public final class Accounts {

    public static final String SERVICE = "http://127.0.0.1:18080/iphone/webservice.asmx/";
    private static final AtomicInteger COUNT = new AtomicInteger();

    public final String id;
    public final String email;
    public final String password;
    public final String name;

    private Accounts(String id, String email, String password, String name) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.name = name;
    }

    /** A new account (userType 1 person, 2 company) with a unique email, registered on the stand-in. */
    public static Accounts create(String name, int userType) {
        String email = "user" + System.nanoTime() + "_" + COUNT.incrementAndGet() + "@example.com";
        String password = "secret" + COUNT.get();
        call("UserRegister", "Name", name, "BrithDay", "0", "CountryId", "0", "Gender", "1", "Email", email,
                "UserPassword", password, "UserType", String.valueOf(userType), "username", email);
        String id = call("Login", "Email", email, "Password", password).replaceAll("(?s).*<string[^>]*>(.*)</string>.*", "$1");
        return new Accounts(id, email, password, name);
    }

    /** Calls an operation of the stand-in directly (GET, parameters in pairs) and returns the body. */
    public static String call(String op, String... params) {
        try {
            StringBuilder url = new StringBuilder(SERVICE).append(op);
            for (int i = 0; i < params.length; i += 2) {
                url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError("stand-in call " + op + " failed", e);
        }
    }

    /** Signs in through LoginActivity, as a user would, and returns the main screen it opens. */
    public ContentActivity signIn() {
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.ed_userOrCompanyEmail)).setText(email);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.img_signIn).performClick();
        AppDriver.waitFor("login", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return AppDriver.follow(login, ContentActivity.class);
    }
}
