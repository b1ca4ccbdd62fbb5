/*
 * Signs in user 1, opens ActiveDeviceActivity and works with the device list served by the local
 * backend. The list has three rows: TV (this device), Phone and Tablet. Rows are looked up by
 * their model text after layout, because only laid-out children exist. logOut clicks a row's
 * log-out view and confirms the dialog. The tests check which controls each row shows, a
 * successful log-out, a log-out whose record has already gone, and a server that has stopped.
 */
package com.brabedex.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.tv.AppTest;
import com.brabedex.tv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ActiveDeviceActivityTest extends AppTest {

    private RecyclerView list;

    private void open(String from) throws InterruptedException {
        startedUp();
        signIn("1");
        Intent intent = new Intent(app, ActiveDeviceActivity.class).putExtra("from", from);
        list = Robolectric.buildActivity(ActiveDeviceActivity.class, intent).setup().get().findViewById(R.id.recycler_view);
        // The wait ends once the adapter holds all three devices; the laidOut call after it
        // creates the row views.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        laidOut();
    }

    private void laidOut() {
        // Advancing the clock by 100 ms lets the posted layout pass run, so the rows exist as
        // children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(String model) {
        // Only children that have been laid out are searched, so callers lay the list out first;
        // an unknown model fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name1)).getText().toString().equals(model)) return row;
        }
        throw new AssertionError("no row " + model);
    }

    private void logOut(String model) {
        row(model).findViewById(R.id.page).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Resetting here lets the later wait see only the toast caused by this log-out.
        ShadowToast.reset();
    }

    @Test
    public void listsDevicesAndLogsAnotherOneOut() throws Exception {
        open(null);
        // Without a from extra, the current device's row shows page3 and hides its log-out view,
        // while other rows show it.
        View self = row("TV");
        assertEquals(View.VISIBLE, self.findViewById(R.id.page3).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.page).getVisibility());
        assertEquals(View.VISIBLE, row("Phone").findViewById(R.id.page).getVisibility());

        logOut("Phone");
        // The test waits for both the toast and the list shrinking to two rows, because they
        // arrive separately.
        idleUntil(() -> ShadowToast.getLatestToast() != null && list.getAdapter().getItemCount() == 2);
        laidOut();
        assertEquals("دستگاه با موفقیت خارج شد.", ShadowToast.getTextOfLatestToast());
        // Tablet must still be listed; row throws if it is missing.
        row("Tablet");
    }

    @Test
    public void withFromThisDeviceKeepsItsRowAsLaidOut() throws Exception {
        // With any from extra, here "settings", page3 on the current device's row stays hidden.
        open("settings");
        assertEquals(View.GONE, row("TV").findViewById(R.id.page3).getVisibility());
    }

    @Test
    public void recordAlreadyGoneShowsNotFound() throws Exception {
        open(null);
        // The backend's first device record is removed after the list has loaded, and the test
        // relies on it being Phone's, so the log-out finds no record.
        server.user("1").getAsJsonArray("devices").remove(0);
        logOut("Phone");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("این دستگاه پیدا نشد. لطفا دوباره تلاش کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deadServerShowsConnectionError() throws Exception {
        open(null);
        // With the server stopped, the confirmed log-out ends in the connection-error toast.
        server.stop();
        logOut("Phone");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("خطا در اتصال به سرور.", ShadowToast.getTextOfLatestToast());
    }
}
