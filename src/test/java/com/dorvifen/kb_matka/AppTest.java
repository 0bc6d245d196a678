package com.dorvifen.kb_matka;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.kb_matka.Utility.AppConstent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stand-in server for each test, the app pointed at it, and
 * helpers to wait for its replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Snackbars queue behind the one still current in the shared manager, which outlives
        // each test's looper: start every test with a new one.
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        // With the static cleared, the next Snackbar creates a fresh manager with no queue.
        manager.set(null, null);
        // Port 0 lets the system choose a free port, so tests cannot collide on one.
        server = StubServer.start(0);
        // ApiClient reads this on each call, so every screen started from now on talks to this
        // test's server.
        AppConstent.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the demo user as LoginActivity does after a successful login. */
    protected void loggedInAs(String userid, String mobile, String pin) {
        // The app reads the logged-in user from these keys.
        context().getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE).edit()
                .putString("userid", userid).putString("mobile", mobile).putString("security_pin", pin)
                .putString("user_name", "Demo User").putString("email", "demo@example.com")
                .putString("whatappnumber", "9999999999").apply();
    }

    protected void loggedInDemo() {
        loggedInAs("1", "9876543210", "1234");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup runs create, start and resume, so views exist and the first requests are sent.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    /** Runs the main looper, its clock in step, until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is in wall-clock time, since the server answers from its own threads in
        // real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper clock 20 ms and runs the callbacks and timers due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // Gives the server threads real time before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The text of the snackbar shown in the activity, or null. */
    protected static String snackbar(Activity activity) {
        View view = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Waits for a snackbar with the given text, then for it to go: the shared manager holds a
     * snackbar queued behind it only weakly, so a next one must not be shown while it stays.
     */
    protected static void waitForSnackbar(Activity activity, String text) {
        waitFor(() -> text.equals(snackbar(activity)));
        waitForSnackbarToGo(activity);
    }

    protected static void waitForSnackbarToGo(Activity activity) {
        // At most 100 steps of 100 ms, ten looper seconds, which is longer than a long snackbar
        // shows.
        for (int i = 0; i < 100 && snackbar(activity) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array the
        // first time it appears.
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    /**
     * Types into a field as a user does: the field gets the focus, which Robolectric's
     * getCurrentFocus() only reports when it is set through its shadow too.
     */
    protected static void typeInto(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Taps the digits on SecurityPin's keypad. */
    protected static void typePin(Activity activity, String digits) {
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : digits.toCharArray()) {
            // c - '0' gives the key index; '7' gives 7. Any character other than a digit throws.
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Posts to the stand-in server as the app does, with the given keys and values. */
    protected JsonObject call(String method, String... keyValues) throws Exception {
        JsonObject body = new JsonObject();
        // Every request carries app_key.
        body.addProperty("app_key", "test");
        // Keys and values alternate; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
