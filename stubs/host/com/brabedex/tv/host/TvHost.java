// Stand-in for the Android TV device that hosts the app: not part of the app or of its tests.
// Under Robolectric it starts the backend replacement, points Config.DEFAULT_DOMAINS at it,
// launches an activity as the system would (the launcher, or one named with string extras, like
// `am start`), follows every screen the app opens and prints each one's visible texts; the last
// screen is saved as target/screen.png. It presses nothing itself: -Dpress gives the person's
// presses, each on the shown view that holds the text or has it as its content description (the
// icon buttons).
// A started VideoView clip plays to its end, and its completion listener fires, once its screen
// has settled (the stand-in clips last 1 s; Robolectric's VideoView never ends by itself).
//   mvn -q test -Dtest=TvHost [-Dactivity=.ui.activity.VideoDetailsActivity -Dextras=type=movie,id=1]
//                             [-Duser=1] [-Dpress=text,text] [-Dsettle=3000]
package com.brabedex.tv.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.brabedex.tv.Config;
import com.brabedex.tv.database.DatabaseHelper;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.orhanobut.hawk.Hawk;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvHost {

    private final long settle = Long.getLong("settle", 3000);

    @Test
    public void run() throws Exception {
        // As on the device, where ActivityThread.main turns the leak reports off for the app's process
        CloseGuard.setEnabled(false);
        BackendServer server = BackendServer.start(0);
        Config.DEFAULT_DOMAINS = Collections.nCopies(5, server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Every run uses the same fixed ANDROID_ID, whereas a device generates its own value, kept
        // separately for each app's signing key.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-device-1");
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            // What the sign-in screen leaves behind: the user row and the login flag
            try (DatabaseHelper db = new DatabaseHelper(app)) {
                db.getWritableDatabase().execSQL("INSERT INTO " + DatabaseHelper.TABLE_USER
                        + " (" + DatabaseHelper.COLUMN_DATA + ") VALUES (?)", new Object[]{"{\"user_id\":\"" + user + "\"}"});
            }
            app.getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("login_status", true).commit();
        }
        Deque<Intent> launches = new ArrayDeque<>();
        Intent intent = new Intent().setClassName(app, "com.brabedex.tv.ui.activity.SplashActivity");
        if (System.getProperty("activity") != null) {
            // A named activity opens on a device where the app has started before: the notice
            // was seen, and start-up runs first
            Hawk.put("domain_alert1", "true");
            launches.add(intent);
            intent = new Intent().setClassName(app, "com.brabedex.tv" + System.getProperty("activity"));
        }
        launches.add(intent);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        List<String> presses = new ArrayList<>();
        for (String press : System.getProperty("press", "").split(",")) {
            if (!press.isEmpty()) presses.add(press);
        }
        Activity activity = launch(launches.poll());
        while (true) {
            idle();
            show(activity);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                activity = launch(next);
            } else if (next != null) {
                System.out.println("-> handed to the system: " + next);
            } else if (!launches.isEmpty()) {
                activity = launch(launches.poll());
            } else if (endClip(activity.getWindow().getDecorView())) {
                System.out.println("-> the clip on screen has played to its end");
            } else if (!presses.isEmpty()) {
                String text = presses.remove(0);
                System.out.println("-> press \"" + text + "\": " + (press(activity, text) ? "done" : "not on screen"));
            } else {
                break;
            }
        }
        screenshot(activity);
        server.stop();
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As on the device, an activity finished in onCreate is not started
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    private void idle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + settle; System.currentTimeMillis() < end; ) {
            // The device's clock runs with real time, so timers and the player move on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (View root : windows(activity)) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("   " + (root == activity.getWindow().getDecorView() ? "screen" : "dialog") + ": " + texts);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof PlayerView && ((PlayerView) view).getPlayer() != null) {
            // What the device's player plays
            MediaItem item = ((PlayerView) view).getPlayer().getCurrentMediaItem();
            if (item != null && item.playbackProperties != null) texts.add("playing " + item.playbackProperties.uri);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private boolean press(Activity activity, String text) {
        List<View> roots = windows(activity);
        Collections.reverse(roots);
        for (View root : roots) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            for (View view : found) {
                boolean named = text.equals(String.valueOf(view.getContentDescription()))
                        || view instanceof TextView && text.contentEquals(((TextView) view).getText());
                if (!view.isShown() || !named) continue;
                // The remote presses the button that holds the text
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                // performClick runs the click listener even when the view is disabled or
                // unfocused. On a device, a remote press reaches only the focused, enabled view.
                return view.performClick();
            }
        }
        return false;
    }

    private boolean endClip(View view) {
        if (view instanceof VideoView && ((VideoView) view).isPlaying()) {
            MediaPlayer.OnCompletionListener listener = shadowOf((VideoView) view).getOnCompletionListener();
            // A finished clip no longer plays
            ((VideoView) view).pause();
            // The listener gets null here, while the device's VideoView passes it the completed
            // MediaPlayer, so a listener that uses its argument fails only here.
            if (listener != null) listener.onCompletion(null);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (endClip(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows(activity)) {
            int save = canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
