/*
 * Base for the Robolectric tests. Before each test it starts a local BackendServer, points all
 * five built-in domains at it and fixes the device's ANDROID_ID, and after each test it stops the
 * server. The helpers recreate the state that other screens would leave behind, so a test can open
 * a screen directly. idleUntil is how tests wait for work that finishes on other threads, such as
 * HTTP calls to the server.
 */
package com.brabedex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.brabedex.tv.database.DatabaseHelper;
import com.brabedex.tv.host.BackendServer;
import com.brabedex.tv.utils.PrefManager;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: the backend replacement on 127.0.0.1 with Config.DEFAULT_DOMAINS pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        // nCopies returns an immutable list, so tests replace Config.DEFAULT_DOMAINS as a whole
        // rather than editing it.
        Config.DEFAULT_DOMAINS = Collections.nCopies(5, server.url());
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes every run report the same device id to the backend.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-device-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, then the deadline; otherwise the loop drains the main
        // looper and sleeps 10 ms so that background threads can deliver their results.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What start-up leaves for the other screens: the chosen server and the player settings. */
    protected void startedUp() {
        // SERVER_URL is where the other screens read the backend base URL from.
        new PrefManager(app).setString("SERVER_URL", server.url());
        Hawk.put("EXTERNAL_PLAYER", "true");
    }

    /** What the sign-in screen leaves: the user row and the login flag. */
    protected void signIn(String userId) {
        // The user_id is placed inside the JSON text of the data column, and the whole text is
        // bound as a parameter.
        new DatabaseHelper(app).getWritableDatabase().execSQL("INSERT INTO " + DatabaseHelper.TABLE_USER + " ("
                + DatabaseHelper.COLUMN_DATA + ") VALUES (?)", new Object[]{"{\"user_id\":\"" + userId + "\"}"});
        // commit writes synchronously, so the flag is stored before the test builds any activity.
        app.getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("login_status", true).commit();
    }
}
