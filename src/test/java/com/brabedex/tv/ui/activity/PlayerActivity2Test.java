/*
 * Drives PlayerActivity2 with PlaybackModels built from the local backend's single_details
 * response, in the same shape the details screen sends them. It inspects the activity's private
 * fields (player, mediaSource, model, player_error) and the static playerCurrentPosition by
 * reflection. launch records every controller so tearDown can destroy those still alive, and it
 * stops an activity that finished in onCreate from going further. Playback moves on only as the
 * Robolectric clock advances, which is why playUntil steps it in 100 ms slices. Saved positions
 * live in Hawk as m_<id> for movies and s_<id> for episodes. Tests set the static position
 * directly to control what gets saved.
 */
package com.brabedex.tv.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.tv.*;
import com.brabedex.tv.database.DatabaseHelper;
import com.brabedex.tv.model.*;
import com.brabedex.tv.utils.PlaybackModel;
import com.brabedex.tv.utils.PrefManager;
import com.google.android.exoplayer2.*;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.*;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

public class PlayerActivity2Test extends AppTest {
    /**
     * Intent keys share this prefix: MOVIE carries the model and EXTRA + "CHANNEL_ID" carries the
     * channel id.
     */
    private static final String EXTRA = "com.oxootv.spagreen.recommendations.extra.", MOVIE = EXTRA + "MOVIE";
    private final List<ActivityController<PlayerActivity2>> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startedUp();
        // Movie 2 is the content most tests play, so CONTENT_ID holds its id, as the details
        // screen would leave it.
        Config.CONTENT_ID = "2";
        setPosition(0);
    }

    @After
    public void tearDown() throws Exception {
        // Controllers that a test has already destroyed itself are skipped.
        for (var c : launched) if (!c.get().isDestroyed()) c.destroy();
        setPosition(0);
    }

    @Test
    public void moviePreparesItsSourceByTypeAndCountsTheView() throws Exception {
        var a = launch(movie("2"));
        // An mp4 source becomes a progressive source over plain HTTP from the server's uploads
        // folder.
        assertEquals(up("movie2.mp4"), player(a).getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(factory(a) instanceof DefaultHttpDataSourceFactory);
        // Playing the movie makes the backend count one view for movie 2.
        idleUntil(() -> server.watchCount("2") == 1);
        // Both the hls and m3u8 types give an HlsMediaSource.
        for (String type : new String[]{"hls", "m3u8"}) {
            assertTrue(field(launch(movie("2", type, up("a.m3u8"))), "mediaSource") instanceof HlsMediaSource);
        }
        // An rtmp URL still gives a progressive source, but one reading through the RTMP data
        // source factory.
        assertTrue(factory(launch(movie("2", "rtmp", "rtmp://127.0.0.1/live"))) instanceof RtmpDataSourceFactory);
    }

    @Test
    public void adClipPlaysFirstThenTheMovie() throws Exception {
        PlaybackModel m = movie("1");
        var a = launch(m);
        VideoView ad = a.findViewById(R.id.preview);
        ImageView qr = a.findViewById(R.id.ads_qr);
        // Movie 1 has an ad: the VideoView plays the model's ad URL, and the QR image, the ad
        // layout and the ad view are all shown.
        assertEquals(m.getad_video(), shadowOf(ad).getVideoURIString());
        for (View v : new View[]{ad, qr, a.findViewById(R.id.ads_layout)}) assertEquals(VISIBLE, v.getVisibility());
        assertNotNull(qr.getDrawable());
        // The movie is prepared while the ad plays, but it does not play until the ad has
        // finished.
        idleUntil(() -> player(a).getPlaybackState() == Player.STATE_READY);
        assertFalse(player(a).getPlayWhenReady());
        // Calling the completion listener directly stands in for the ad ending.
        shadowOf(ad).getOnCompletionListener().onCompletion(null);
        assertTrue(player(a).getPlayWhenReady());
    }

    @Test
    public void savedPositionOfTwoMinutesAsksAndYesSeeksThere() throws Exception {
        // 120,000 ms is exactly two minutes, the smallest saved position that brings up the resume
        // question; the message shows it as 2.
        Hawk.put("m_2", 120_000L);
        var a = launch(movie("2"));
        AlertDialog d = dialog();
        assertTrue(shadowOf(d).getMessage().toString().contains(" 2 "));
        List<Long> seeks = new ArrayList<>(); // the 1-s clip clamps the position
        player(a).addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo from, Player.PositionInfo to, int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks.add(to.positionMs);
            }
        });
        yes(d);
        // Confirming makes exactly one seek, to the saved 120,000 ms, and then starts playback.
        assertEquals(List.of(120_000L), seeks);
        assertTrue(player(a).getPlayWhenReady());
    }

    @Test
    public void underTwoMinutesNothingIsAskedOrSaved() throws Exception {
        // One millisecond under two minutes, so playback starts without a question.
        Hawk.put("m_2", 119_999L);
        var a = launch(movie("2"));
        assertNull(dialog());
        assertNotEquals(Player.STATE_IDLE, player(a).getPlaybackState());
        ((PlayerView) a.findViewById(R.id.player_view)).hideController();
        back(a);
        assertTrue(a.isFinishing());
        // The static value is set after finishing and before destroy, so destroy is the step that
        // would save it; 60,000 ms is under two minutes, and m_2 keeps its old 119,999.
        setPosition(60_000);
        launched.get(0).destroy();
        assertEquals(119_999L, (long) Hawk.get("m_2"));
    }

    @Test
    public void serverButtonListsPlayableSourcesAndSwitchesToThePickedOne() throws Exception {
        // The eye icon marks sources watched for at least five minutes: 299,999 ms leaves it
        // hidden on the first row, and 300,000 ms shows it on the second.
        Hawk.put("m_11", 299_999L);
        Hawk.put("m_12", 300_000L);
        var a = launch(movie("1"));
        a.findViewById(R.id.img_server).performClick();
        RecyclerView rv = list(dialog());
        // Only two of movie 1's three sources are listed as playable.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(GONE, rv.getChildAt(0).findViewById(R.id.eyes).getVisibility());
        View second = rv.getChildAt(1);
        assertEquals(VISIBLE, second.findViewById(R.id.eyes).getVisibility());
        // Picking a source starts a new PlayerActivity2 with that Video and its URL, and finishes
        // the current one.
        second.findViewById(R.id.s_name_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity2.class.getName(), next.getComponent().getClassName());
        var picked = (PlaybackModel) next.getSerializableExtra(MOVIE);
        assertEquals("12", picked.getVideo().getVideoFileId());
        assertEquals(up("movie1_360.mp4"), picked.getVideoUrl());
        assertTrue(a.isFinishing());
    }

    @Test
    public void subtitleButtonListsSubtitlesOrSaysThereAreNone() throws Exception {
        launch(movie("1")).findViewById(R.id.img_subtitle).performClick();
        // Movie 1 has one subtitle; movie 2 has none, so its button shows a toast instead of a
        // list.
        assertEquals(1, list(dialog()).getAdapter().getItemCount());
        launch(movie("2")).findViewById(R.id.img_subtitle).performClick();
        assertEquals(app.getString(R.string.no_subtitle_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextEpisodeButtonPlaysTheNextEpisodeAndSavesThePreviousPosition() throws Exception {
        var a = episode();
        View next = a.findViewById(R.id.next_episode);
        // The next-episode button appears only after some playback, so the clock is run until it
        // shows.
        playUntil(() -> next.getVisibility() == VISIBLE);
        setPosition(120_000);
        next.performClick();
        assertEquals(34, ((PlaybackModel) field(a, "model")).getId());
        // Moving on saves the current static position under s_33 and switches the model and the
        // source to episode 34.
        assertEquals(120_000L, (long) Hawk.get("s_33"));
        assertEquals(up("s2e2.mp4"), uri(a));
    }

    @Test
    public void playerTypeTwoGoesOnToTheNextEpisodeAtTheEnd() throws Exception {
        // With PLAYER_TYPE "2" the player goes on to the next episode by itself when one ends, and
        // the next button stays hidden.
        Hawk.put("PLAYER_TYPE", "2");
        var a = episode();
        playUntil(() -> ((PlaybackModel) field(a, "model")).getId() == 34);
        assertEquals(up("s2e2.mp4"), uri(a));
        assertEquals(GONE, a.findViewById(R.id.next_episode).getVisibility());
    }

    @Test
    public void externalPlayersGetTheStreamWhenInstalledElseTheStorePage() throws Exception {
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc"; // MX Player stays uninstalled
        shadowOf(app.getPackageManager()).installPackage(vlc);
        var a = launch(movie("2"));
        // img_subtitle23 is the VLC button: clicking it pauses playback and asks for confirmation.
        // Because VLC is installed, the stream URL is sent to it and the activity finishes.
        a.findViewById(R.id.img_subtitle23).performClick();
        assertFalse(player(a).getPlayWhenReady());
        yes(dialog());
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("org.videolan.vlc", sent.getPackage());
        assertEquals(up("movie2.mp4"), sent.getDataString());
        assertTrue(a.isFinishing());
        var b = launch(movie("2"));
        // img_subtitle897 is the MX Player button; since MX Player is not installed, confirming
        // opens its store page.
        b.findViewById(R.id.img_subtitle897).performClick();
        yes(dialog());
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", shadowOf(b).getNextStartedActivity().getDataString());
    }

    @Test
    public void externalPlayerButtonsHiddenWhenTurnedOff() throws Exception {
        // Hawk holds the setting as the String "false", and that hides both external-player
        // buttons.
        Hawk.put("EXTERNAL_PLAYER", "false");
        var a = launch(movie("2"));
        for (int id : new int[]{R.id.img_subtitle23, R.id.img_subtitle897}) assertEquals(GONE, a.findViewById(id).getVisibility());
    }

    @Test
    public void failingSourceSwitchesToTheServersErrorClip() throws Exception {
        // A missing HLS file fails, and the player switches to the server's error.mp4 under
        // uploads.
        var a = launch(movie("2", "hls", up("missing.m3u8")));
        playUntil(() -> uri(a).equals(up("error.mp4")));
    }

    @Test
    public void failingErrorClipIsNotLoadedAgain() throws Exception {
        // Pointing SERVER_URL at gone/ makes the error clip fail as well.
        new PrefManager(app).setString("SERVER_URL", server.url() + "gone/");
        var a = launch(movie("2", "hls", up("missing.m3u8")));
        playUntil(() -> player(a).getPlayerError() != null && uri(a).endsWith("gone/uploads/error.mp4"));
        Object clip = player(a);
        // Two seconds later the same player object is still in place, so the failed error clip is
        // neither reloaded nor rebuilt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(clip, player(a));
    }

    @Test
    public void offlineFailureShowsTheDialogAndResumesWhenBackOnline() throws Exception {
        var a = launch(movie("2", "hls", up("missing.m3u8")));
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // The online network info is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        playUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertNotNull(offline.findViewById(R.id.close_app));
        // While offline, the failure sets player_error and shows the offline dialog with its close
        // button, and the source stays the original one rather than the error clip.
        assertTrue((boolean) field(a, "player_error"));
        assertEquals(up("missing.m3u8"), uri(a));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network clears player_error, closes the dialog and prepares playback
        // again.
        idleUntil(() -> !(boolean) field(a, "player_error") && !offline.isShowing());
        assertNotEquals(Player.STATE_IDLE, player(a).getPlaybackState());
    }

    @Test
    public void paidMovieWithoutActiveAndValidSubscriptionGoesToDetails() throws Exception {
        // Both runs pass a CHANNEL_ID extra of 0. The first has no active status, the second an
        // active status but no saved expiry; each time the activity opens the details for movie 2
        // and finishes before any player is created.
        for (int run = 0; run < 2; run++) { // none; then active but no valid expiry
            var a = launch(movie("2"), 0L);
            var details = shadowOf(a).getNextStartedActivity();
            assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("movie", details.getStringExtra("type"));
            assertEquals("2", details.getStringExtra("id"));
            assertTrue(a.isFinishing());
            assertNull(field(a, "player"));
            activeStatus();
        }
    }

    @Test
    public void paidMovieWithActiveValidSubscriptionPlays() throws Exception {
        activeStatus();
        // seconds + 86400 divided by ten is one day ahead in the units isValid compares, 8,640
        // units past now.
        int tomorrow = (int) ((System.currentTimeMillis() / 1000 + 86400) / 10); // first nine digits
        new PrefManager(app).setInt("SUBS_COLUMN_EXPIRE_TIME_INT", tomorrow);
        var a = launch(movie("2"), 0L);
        // With an active and valid subscription, the activity stays open and plays.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertTrue(player(a).getPlayWhenReady());
    }

    @Test
    public void backHidesTheControllerThenReleasesAndExitsSavingThePosition() throws Exception {
        var a = launch(movie("2"));
        PlayerView view = a.findViewById(R.id.player_view);
        view.showController();
        // The first back only hides the visible controller.
        back(a);
        assertFalse(view.isControllerVisible());
        assertFalse(a.isFinishing());
        // The second back releases the player, sets the field to null and finishes the activity.
        back(a);
        assertNull(field(a, "player"));
        assertTrue(a.isFinishing());
        setPosition(120_000); // the release stored the clip's real one
        // Destroy writes the static value, and 120,000 ms is not under two minutes, so m_2 becomes
        // 120,000.
        launched.get(0).destroy();
        assertEquals(120_000L, (long) Hawk.get("m_2"));
    }

    private void back(PlayerActivity2 a) {
        // Both the down and the up event are sent, as a real key press would produce.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The button's listener runs through the main looper. */
    private void yes(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the (Robolectric) clock, and so the player, run. */
    private void playUntil(BooleanSupplier condition) throws InterruptedException {
        // Each check first advances the clock by 100 ms. idleUntil adds its own idle, a 10 ms
        // sleep and the ten-second wall-clock limit.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void activeStatus() {
        // Inserts a stored active status, as the splash leaves it for a subscribed user.
        new DatabaseHelper(app).insertActiveStatusData(new Gson().fromJson("{\"status\":\"active\"}", ActiveStatus.class));
    }

    private PlayerActivity2 launch(PlaybackModel m, long... channel) {
        Intent i = new Intent(app, PlayerActivity2.class).putExtra(MOVIE, m);
        // The channel id is optional: with no value the extra is left out, and with several the
        // last one wins.
        for (long id : channel) i.putExtra(EXTRA + "CHANNEL_ID", id);
        return launch(i);
    }

    /** As on the device, an activity finished in onCreate is not started. */
    private PlayerActivity2 launch(Intent i) {
        // Only create runs at first; start, postCreate, resume and visible follow only when
        // onCreate did not finish the activity.
        var c = Robolectric.buildActivity(PlayerActivity2.class, i).create();
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
        launched.add(c);
        return c.get();
    }

    private MovieSingleDetails details(String type, String id) throws Exception {
        // The backend is read directly, so the models match what the details screen receives.
        URL url = new URL(server.url() + "rest-api/v130/single_details?type=" + type + "&id=" + id);
        try (InputStreamReader r = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new Gson().fromJson(r, MovieSingleDetails.class);
        }
    }

    /** The backend's movie as the details screen sends it. */
    private PlaybackModel movie(String id, String... typeAndUrl) throws Exception {
        MovieSingleDetails d = details("movie", id);
        Video v = d.getVideos().get(0);
        // Without an explicit type and URL, the first video's file type and URL are used;
        // movie("2", "hls", url) overrides both.
        PlaybackModel m = model(id, "movie", typeAndUrl.length > 0 ? typeAndUrl : new String[]{v.getFileType(), v.getFileUrl()});
        m.setVideo(v);
        // The list is copied into an ArrayList so the model stays serializable.
        m.setVideoList(new ArrayList<>(d.getVideos()));
        m.setIsPaid(d.getIsPaid());
        m.setad_video(d.getAdVideo());
        m.setad_video_link(d.getAdVideoLink());
        return m;
    }

    /** Series 3, season 2, from episode 33 (then 34). */
    private PlayerActivity2 episode() throws Exception {
        // Season index 1 holds episodes 33 and 34, and playback starts from 33.
        List<Episode> eps = details("tvseries", "3").getSeason().get(1).getEpisodes();
        PlaybackModel m = model(eps.get(0).getEpisodesId(), "tvseries", "mp4", eps.get(0).getFileUrl());
        // An empty Video is attached so that getVideo() is not null for an episode.
        m.setVideo(new Video());
        return launch(new Intent(app, PlayerActivity2.class).putExtra(MOVIE, m)
                .putExtra("videos", new ArrayList<>(eps)).putExtra("position_id", "0"));
    }

    /**
     * typeAndUrl needs at least two entries, type first and then URL; fewer throw an
     * ArrayIndexOutOfBoundsException.
     */
    private static PlaybackModel model(String id, String category, String... typeAndUrl) {
        PlaybackModel m = new PlaybackModel();
        m.setId(Long.parseLong(id));
        m.setCategory(category);
        m.setVideoType(typeAndUrl[0]);
        m.setVideoUrl(typeAndUrl[1]);
        return m;
    }

    /** Laid out, so that its rows exist. */
    private RecyclerView list(Dialog d) {
        RecyclerView rv = d.findViewById(R.id.serverRv);
        // The width is an exact 800 and the height spec 0 is UNSPECIFIED with size 0; the layout
        // then gives 800 by 800, so the rows are created.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 800, 800);
        return rv;
    }

    private SimpleExoPlayer player(PlayerActivity2 a) {
        return (SimpleExoPlayer) field(a, "player");
    }

    private String uri(PlayerActivity2 a) {
        return ((MediaSource) field(a, "mediaSource")).getMediaItem().playbackProperties.uri.toString();
    }

    private Object factory(PlayerActivity2 a) {
        assertTrue(field(a, "mediaSource") instanceof ProgressiveMediaSource);
        // dataSourceFactory is a private field of ExoPlayer's ProgressiveMediaSource, read by
        // reflection.
        return field(field(a, "mediaSource"), "dataSourceFactory");
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; a
            // missing field fails the test with an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Static: it outlives the activity and the test. */
    private static void setPosition(long ms) throws Exception {
        Field f = PlayerActivity2.class.getDeclaredField("playerCurrentPosition");
        f.setAccessible(true);
        // The receiver is null because the field is static.
        f.setLong(null, ms);
    }

    private String up(String file) {
        // Every file the backend serves lies under uploads/ of the server URL.
        return server.url() + "uploads/" + file;
    }
}
