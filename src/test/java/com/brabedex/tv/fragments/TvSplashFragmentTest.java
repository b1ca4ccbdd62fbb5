/*
 * Drives SplashActivity against the local backend and checks where it routes afterwards. It covers
 * the first-run notice, domain probing with its fallbacks and retry, the update dialog, and a
 * signed-in user who either keeps a subscription or is signed out. start() can mark the notice as
 * already seen and then builds the activity. routedTo waits for the next started activity, and
 * dialogWith waits for a dialog that contains a given view, because both appear only after the
 * server answers. Config values and Hawk entries are checked directly, since they are what the
 * splash leaves for later screens.
 */
package com.brabedex.tv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brabedex.tv.AppTest;
import com.brabedex.tv.Config;
import com.brabedex.tv.R;
import com.brabedex.tv.database.DatabaseHelper;
import com.brabedex.tv.ui.LoginActivity;
import com.brabedex.tv.ui.activity.LeanbackActivity;
import com.brabedex.tv.ui.activity.SplashActivity;
import com.brabedex.tv.utils.PrefManager;
import com.brabedex.tv.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class TvSplashFragmentTest extends AppTest {

    /**
     * Loopback port 1 serves as a domain that does not answer in the dead-domain tests.
     */
    private static final String DEAD = "http://127.0.0.1:1/";
    private Activity activity;
    /**
     * Stored from inside the lambda because getNextStartedActivity removes the intent from the
     * queue, so calling it again would not return the same intent.
     */
    private Intent next;

    private void start(boolean noticeSeen) {
        // Without this Hawk flag the first-run notice dialog is shown, as in the first test.
        if (noticeSeen) Hawk.put("domain_alert1", "true");
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private String routedTo() throws InterruptedException {
        idleUntil(() -> (next = shadowOf(activity).getNextStartedActivity()) != null);
        return next.getComponent().getClassName();
    }

    private Dialog dialogWith(int viewId) throws InterruptedException {
        // The check looks for the view on the latest dialog, because an earlier dialog without
        // that view may be the latest one for a while.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartShowsNoticeThenSavesServerAndConfigAndOpensLogin() throws Exception {
        start(false);
        // The notice is shown during setup itself, so it can be read without waiting.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        // Nothing is saved to domain_version before the notice is accepted.
        assertEquals(null, Hawk.get("domain_version"));
        // Accepting the notice is what starts probing the domains.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), routedTo());
        PrefManager prf = new PrefManager(activity);
        assertEquals(server.url(), prf.getString("SERVER_URL"));
        // The probed domain list is saved to Hawk, as version "1" and keys domain_1 to domain_5,
        // here all set to the live server.
        assertEquals("1", Hawk.get("domain_version"));
        assertEquals(server.url(), Hawk.get("domain_5"));
        // These expected values are the ones the local backend's configuration returns; the splash
        // copies them into preferences, Hawk and Config statics.
        assertEquals("https://example.com/subscribe", prf.getString("SUB_LINK"));
        assertEquals("3", prf.getString("LOGIN_LIMIT"));
        assertEquals("false", Hawk.get("EXTERNAL_PLAYER"));
        assertEquals("$", Config.CURRENCY);
        assertEquals("0", Config.LOGIN_CHECK);
        // The whole configuration JSON is also cached, in row 1 of the configuration table.
        try (android.database.Cursor c = new DatabaseHelper(activity).getReadableDatabase()
                .rawQuery("SELECT data FROM configuration WHERE id = 1", null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0).contains("\"currency_symbol\":\"$\""));
        }
    }

    @Test
    public void allDomainsDeadShowsErrorAndTryAgainProbesAgain() throws Exception {
        // Set before start so that the first probe sees only dead domains.
        Config.DEFAULT_DOMAINS = Collections.nCopies(5, DEAD);
        start(true);
        View tryAgain = activity.findViewById(R.id.tryagain);
        // The retry button becomes visible only after every domain has failed.
        idleUntil(() -> tryAgain.getVisibility() == View.VISIBLE);
        assertEquals("خطا در اتصال به سرور | از VPN استفاده کنید",
                ((TextView) activity.findViewById(R.id.serverlog)).getText().toString());

        // Try again reads DEFAULT_DOMAINS afresh, so swapping the list before the click makes the
        // retry reach the live server.
        Config.DEFAULT_DOMAINS = Collections.nCopies(5, server.url());
        tryAgain.performClick();
        assertEquals(LoginActivity.class.getName(), routedTo());
        assertEquals(server.url(), new PrefManager(activity).getString("SERVER_URL"));
    }

    @Test
    public void deadStoredDomainsFallBackToTheBuiltInList() throws Exception {
        // A stored list (version 7, all five domains dead) is in place. When none of them answers,
        // the splash falls back to Config.DEFAULT_DOMAINS, which point at the live server.
        Hawk.put("domain_version", "7");
        for (int i = 1; i <= 5; i++) Hawk.put("domain_" + i, DEAD);
        start(true);
        assertEquals(LoginActivity.class.getName(), routedTo());
        assertEquals(server.url(), new PrefManager(activity).getString("SERVER_URL"));
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // Changes made to this JSON alter what the backend serves to the activity started
        // afterwards.
        JsonObject info = server.config().getAsJsonObject("apk_version_info");
        info.addProperty("version_code", "5");
        // A non-skippable update hides the go-in button, which leaves updating as the only way on.
        info.addProperty("is_skipable", false);
        start(true);
        Dialog dialog = dialogWith(R.id.updateapp);
        assertEquals("Bug fixes", ((TextView) dialog.findViewById(R.id.change_logs)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.goinapp).getVisibility());
        dialog.findViewById(R.id.updateapp).performClick();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // The download link is the server URL followed by uploads/app.apk.
        assertEquals(server.url() + "uploads/app.apk", update.getDataString());
    }

    @Test
    public void skippableUpdateGoesInAndEmptyVersionCodeNeedsNoUpdate() throws Exception {
        JsonObject info = server.config().getAsJsonObject("apk_version_info");
        // Version code 2 still brings up the update dialog, but with go-in available, which leads
        // on to login.
        info.addProperty("version_code", "2");
        start(true);
        dialogWith(R.id.goinapp).findViewById(R.id.goinapp).performClick();
        assertEquals(LoginActivity.class.getName(), routedTo());

        // An empty version code means no update is needed, so the second start shows no dialog at
        // all.
        info.addProperty("version_code", "");
        // The reset clears the first run's dialog, so the null check below concerns the second
        // start only.
        ShadowDialog.reset();
        start(true);
        assertEquals(LoginActivity.class.getName(), routedTo());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signedInUserGetsSubscriptionSavedAndOpensHome() throws Exception {
        signIn("1");
        start(true);
        assertEquals(LeanbackActivity.class.getName(), routedTo());
        // For user 1 the subscription is stored in the database and in preferences, and the saved
        // expiry counts as valid.
        assertEquals("active", new DatabaseHelper(activity).getActiveStatusData().getStatus());
        assertEquals("active", new PrefManager(activity).getString("SUBS_COLUMN_STATUS_LIVETV"));
        assertTrue(PreferenceUtils.isValid(activity));
    }

    @Test
    public void loginCheckSignsOutAnInvalidUser() throws Exception {
        server.config().getAsJsonObject("payment_config").addProperty("razorpay_inr_exchange_rate", "1");
        // User 2 is signed out during start-up, and the dialog that follows still offers go-in.
        signIn("2");
        start(true);
        Dialog dialog = dialogWith(R.id.goinapp);
        assertFalse(PreferenceUtils.isLoggedIn(activity));
        // Signing out clears the user row's id and, through the SUBS_COLUMN_ prefix, the saved
        // subscription keys.
        assertEquals(null, new DatabaseHelper(activity).getUserData().getUserId());
        // The file is read directly because PrefManager.getString cannot tell a removed key from
        // an empty one.
        assertFalse(activity.getSharedPreferences("brabedex_prefs", Context.MODE_PRIVATE).contains("SUBS_COLUMN_STATUS_LIVETV"));
        dialog.findViewById(R.id.goinapp).performClick();
        assertEquals(LoginActivity.class.getName(), routedTo());
    }

    @Test
    public void subscriptionIsValidOnlyBeforeTheSavedExpiry() {
        // Nothing is saved yet, so the expiry reads as 0 and is not later than now.
        assertFalse(PreferenceUtils.isValid(app));
        // Milliseconds divided by 10000 equals seconds divided by ten, the same cut isValid
        // applies. So +1000 lies about ten thousand seconds ahead, and -1 lies just behind the
        // value isValid computes.
        int now = (int) (System.currentTimeMillis() / 10000);
        new PrefManager(app).setInt("SUBS_COLUMN_EXPIRE_TIME_INT", now + 1000);
        assertTrue(PreferenceUtils.isValid(app));
        new PrefManager(app).setInt("SUBS_COLUMN_EXPIRE_TIME_INT", now - 1);
        assertFalse(PreferenceUtils.isValid(app));
    }
}
