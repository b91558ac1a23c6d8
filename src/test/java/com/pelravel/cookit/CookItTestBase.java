package com.pelravel.cookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelravel.cookit.app.Network.APIService;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.Retrofit.ApiClientu;
import com.pelravel.cookit.app.utility.MyPreference;
import com.pelravel.cookit.stubs.CookItServer;
import com.squareup.picasso.PicassoProvider;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;

/**
 * Runs the app under Robolectric against the backend stand-in from stubs/, started once on a free
 * port with the app's base-URL setting pointed at it. Every test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CookItTestBase {
    private static CookItServer server;
    private static int users;
    protected APIService api;

    @Before
    public void setUpApp() {
        if (server == null) {
            server = CookItServer.start(0);
            System.setProperty(ApiClientu.BASE_URL_SETTING, server.baseUrl());
        }
        api = RestManager.getInstance().getService();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
        MyPreference.myPref.destroy();
    }

    /** Runs the step with the server unreachable, as with no network, then waits out its loader. */
    protected static void offline(Runnable step, View loader) {
        offlineUntil(step, () -> loader.getVisibility() != View.VISIBLE);
    }

    /** Runs the step with the server unreachable, as with no network, until the app has settled. */
    protected static void offlineUntil(Runnable step, BooleanSupplier settled) {
        server.stop();
        try {
            step.run();
            waitFor(settled);
        } finally {
            server.online();
        }
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Lets the main looper and the clock run until the condition holds, as replies arrive. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits for the app to start another screen and checks which (null: any, such as a chooser). */
    protected static Intent waitForScreen(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (screen != null) {
            assertNotNull(next[0].getComponent());
            assertEquals(screen.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether a visible view under root shows this text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    protected static String body(Call<ResponseBody> call) {
        try {
            return call.execute().body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The one-time code that the server last mailed to this address. */
    protected static String mailedOtp(String email) {
        return server.mailedOtp(email);
    }

    /** Registers and activates a new account on the server; returns its id. */
    protected String newUser(String name, String password) throws Exception {
        String email = "user" + (++users) + "." + System.nanoTime() + "@cookit.test";
        JSONObject reply = new JSONObject(body(api.RegisterApi(email, "", "", name, "9800000099", "1 Main Street",
                "Kochi", "Kerala", "682001", password, "India")));
        String id = reply.getString("user_id");
        body(api.activeUser(id, mailedOtp(email)));
        MyPreference.myPref.write("email", email);
        return id;
    }

    /** Stores the login state as LoginActivity leaves it. */
    protected static void logIn(String id) {
        MyPreference.myPref.write("id", id);
        Paper.book().write("LOGIN_STATUS", 1);
    }

    protected JSONObject profile(String id) throws Exception {
        return new JSONArray(body(api.user_profile(id))).getJSONObject(0);
    }

    protected JSONObject recipe(String videoId, String userId) throws Exception {
        return new JSONArray(body(api.GetRecepiDetails(videoId, userId))).getJSONObject(0);
    }
}
