/*
 * Opens VideoDetailsActivity for a movie or series id served by the local backend and checks its
 * play buttons. Each button opens a dialog that offers the in-app player or external players.
 * open() first leaves the start-up state, then waits until the button row fills or an error toast
 * appears. press clicks one button and returns the dialog it opened, and model reads the
 * PlaybackModel the player would receive. Tests inspect the next started intent instead of running
 * the player.
 */
package com.brabedex.tv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabedex.tv.AppTest;
import com.brabedex.tv.Config;
import com.brabedex.tv.R;
import com.brabedex.tv.model.Episode;
import com.brabedex.tv.ui.activity.PlayerActivity2;
import com.brabedex.tv.ui.activity.VideoDetailsActivity;
import com.brabedex.tv.utils.PlaybackModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class VideoDetailsFragmentTest extends AppTest {

    private Activity activity;

    private ViewGroup open(String type, String id) throws InterruptedException {
        startedUp();
        // The details screen takes both its type and its id as String extras.
        Intent intent = new Intent(app, VideoDetailsActivity.class).putExtra("type", type).putExtra("id", id);
        activity = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        ViewGroup buttons = activity.findViewById(R.id.buttons);
        // Either outcome ends the wait, so the unknown-id test does not time out.
        idleUntil(() -> buttons.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
        return buttons;
    }

    private Dialog press(ViewGroup buttons, int index) {
        buttons.getChildAt(index).performClick();
        // The dialog is shown during the click, so it is already the latest one.
        return ShadowDialog.getLatestDialog();
    }

    private static PlaybackModel model(Intent intent) {
        // The key is the same one PlayerActivity2 reads its model from.
        return (PlaybackModel) intent.getSerializableExtra("com.oxootv.spagreen.recommendations.extra.MOVIE");
    }

    @Test
    public void moviePlayOpensDialogWhosePlayerButtonStartsThePlayer() throws Exception {
        Dialog dialog = press(open("movie", "1"), 0);
        assertEquals("Harbor Lights", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Opening the details stores the content id in Config, here "1" for movie 1.
        assertEquals("1", Config.CONTENT_ID);
        dialog.findViewById(R.id.playergo).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity2.class.getName(), started.getComponent().getClassName());
        PlaybackModel model = model(started);
        assertEquals("movie", model.getCategory());
        assertEquals(server.url() + "uploads/movie1.mp4", model.getVideoUrl());
        // All three of movie 1's sources go along, and the ad clip and its link are passed as
        // served.
        assertEquals(3, model.getVideoList().size());
        assertEquals(server.url() + "uploads/ad.mp4", model.getad_video());
        assertEquals("https://example.com/offer", model.getad_video_link());
        // The dialog closes once the player has been started.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void externalPlayersGetTheLinkOrTheStorePage() throws Exception {
        ViewGroup buttons = open("movie", "1");
        // VLC is not installed at this point, so its button opens the store page instead.
        press(buttons, 0).findViewById(R.id.continueBtn).performClick();
        assertEquals("market://details?id=org.videolan.vlc", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        // Installing MX Player only after the first press matters, because each press opens a new
        // dialog and the installed players are checked at click time.
        shadowOf(activity.getPackageManager()).installPackage(mx);
        press(buttons, 0).findViewById(R.id.closean).performClick();
        Intent handed = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad", handed.getPackage());
        // When a player is installed, the intent is addressed to its package and carries the
        // movie's URL as data.
        assertEquals(server.url() + "uploads/movie1.mp4", handed.getDataString());
    }

    @Test
    public void episodeDialogStartsThePlayerWithItsSeason() throws Exception {
        ViewGroup buttons = open("tvseries", "3");
        assertEquals(4, buttons.getChildCount());
        // Button index 2 plays episode 33, and the player receives that episode's season as the
        // "videos" extra.
        press(buttons, 2).findViewById(R.id.playergo).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(33, model(started).getId());
        assertEquals("tvseries", model(started).getCategory());
        List<Episode> season = (List<Episode>) started.getSerializableExtra("videos");
        assertEquals("34", season.get(1).getEpisodesId());
        // position_id is the episode's index in that season list: 33 is at 0 and 34 is at 1.
        assertEquals("0", started.getStringExtra("position_id"));
    }

    @Test
    public void embedEpisodeToastsAndKeepsTheDialogOpen() throws Exception {
        // Button 1 belongs to an embed episode. Its player button only shows a toast, leaves the
        // dialog open and starts nothing.
        Dialog dialog = press(open("tvseries", "3"), 1);
        dialog.findViewById(R.id.playergo).performClick();
        assertEquals(activity.getString(R.string.embed_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownIdShowsTheErrorToast() throws Exception {
        // An unknown id produces no buttons and shows the server-error toast.
        assertEquals(0, open("movie", "99").getChildCount());
        assertEquals("خطا سرور", ShadowToast.getTextOfLatestToast());
    }
}
