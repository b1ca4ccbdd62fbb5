/*
 * Plays one movie, series episode or live channel full screen from the PlaybackModel in the
 * launching intent, building a fresh ExoPlayer for each item with an RTMP, HLS or progressive HTTP
 * source picked by the video type. onCreate may send a paid movie's viewer to the details screen;
 * otherwise initViews adapts the controls to the category, and initVideoPlayer prepares the source
 * and either plays an ad in a VideoView first or offers to resume from a position stored in Hawk.
 * A player listener drives the progress bar, the media session, the next-episode button and error
 * recovery, which polls the network with Timers and re-prepares from the static
 * playerCurrentPosition. Positions of two minutes or more are saved to Hawk under "m_" or "s_"
 * plus the item id, both when an episode advances and in onDestroy. The remaining controls hand
 * the URL to external player apps, switch servers by relaunching this activity, merge a WebVTT
 * subtitle, or toggle the aspect mode.
 */
package com.brabedex.tv.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brabedex.tv.Config;
import com.brabedex.tv.R;
import com.brabedex.tv.adapter.ServerAdapter;
import com.brabedex.tv.adapter.SubtitleListAdapter;
import com.brabedex.tv.database.DatabaseHelper;
import com.brabedex.tv.model.ActiveStatus;
import com.brabedex.tv.model.Episode;
import com.brabedex.tv.model.Subtitle;
import com.brabedex.tv.model.Video;
import com.brabedex.tv.network.RetrofitClient;
import com.brabedex.tv.network.api.DetailsApi;
import com.brabedex.tv.utils.MediaSessionHelper;
import com.brabedex.tv.utils.MockDatabase;
import com.brabedex.tv.utils.PlaybackModel;
import com.brabedex.tv.utils.PrefManager;
import com.brabedex.tv.utils.PreferenceUtils;
import com.brabedex.tv.utils.ToastMsg;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerActivity2 extends Activity {

    private static final String TAG = PlayerActivity2.class.getSimpleName();
    private static final int MAKE_BROWSABLE_REQUEST_CODE = 9001;
    private static final String CLASS_NAME = PlayerActivity2.class.getSimpleName();
    /**
     * Last position the player reported, in milliseconds, written on every player state change.
     * Because it is static, every instance of this activity shares it, including the one a server
     * switch starts. It feeds progress saving in start_play_dialog and onDestroy, the
     * retry-or-error-clip choice in onPlayerError, and the seek in check_internet.
     */
    private static long playerCurrentPosition;
    /**
     * Assigned in initViews. Being public and static, it can be reached without a reference to
     * this activity.
     */
    public static SubtitleView subtitleView;
    private PowerManager.WakeLock wakeLock;
    private TextView movieTitleTV;
    private ImageButton aspectRatioButton;
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private VideoView videoview;
    private PlaybackModel model;
    private MediaSessionHelper mediaSessionHelper;
    private boolean isPlaying;
    /**
     * Controller visibility as last reported by the listener set in initVideoPlayer, either
     * View.VISIBLE or View.GONE. It starts at 0, which equals View.VISIBLE, so until the first
     * report arrives, onBackPressed takes its release-and-leave branch.
     */
    private int visible;
    /**
     * Source built for the current URL. The resume dialog and check_internet re-prepare from this
     * field, and setSelectedSubtitle merges a subtitle track onto it.
     */
    private MediaSource mediaSource;
    private SimpleExoPlayer player;
    private PlayerView exoPlayerView;
    private List<Video> videos = new ArrayList<>();
    private Video video = null;
    private String url = "";
    private String videoType = "";
    private String category = "";
    /**
     * Position stored in Hawk for the current item, or null when nothing was stored. Null selects
     * the first-play path in initVideoPlayer, with the watch count and a possible ad; a value
     * selects the resume path.
     */
    Long savedPosition = null;
    private LinearLayout serverLayout;
    private ImageView mxPlayerButton;
    private LinearLayout subtitleLayout;
    /**
     * Drives the once-a-second next-episode check for series. initVideoPlayer cancels it and
     * assigns a new Timer, because a cancelled Timer cannot be scheduled again.
     */
    Timer timer_next = new Timer();
    private ImageView vlcButton;
    private LinearLayout forward_layout345;
    private LinearLayout rewindLayout;
    private LinearLayout ffLayout;
    private LinearLayout seekBarLayout;
    private ImageButton serverButton;
    private ImageButton subtitleButton;
    private ImageButton fastForwardButton;
    private TextView liveTvTextInController;
    boolean channelExists;
    /**
     * Both come from the launching intent and are -1 when absent. A channel id above -1 turns on
     * the subscription check for paid movies, and a starting position above -1 is used by
     * seekToStartPosition.
     */
    private long mStartingPosition;
    private long mChannelId;
    /**
     * Filled only for tvseries, together with posEpisode, the index of the episode now playing.
     * For other categories the list stays empty, so every next-episode test of the form size >
     * posEpisode + 1 reads 0 > 1 and fails.
     */
    private List<Episode> episodes_next = new ArrayList<>();
    private int posEpisode = 0;
    /**
     * Holds only 1 or 2. With 1, the next press switches to fill; with 2, it switches back to fit.
     */
    private int aspectClickCount = 1;
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Static, so this one field holds the poll of the latest offline dialog across instances. Each
     * internet_not_connected call assigns a new Timer to it.
     */
    public static Timer timer_check = new Timer();
    /**
     * internet_dialog stays true while the offline dialog is up, which keeps check_internet from
     * opening a second one. player_error is set by onPlayerError and cleared once check_internet
     * has re-prepared the source.
     */
    public boolean internet_dialog = false;
    public boolean player_error = false;
    Timer timer_error = new Timer();
    ImageView ads_qr;
    RelativeLayout ads_layout;
    /**
     * Ten-second countdown that closes the ad screen if the ad video is no longer playing by then;
     * onDestroy cancels it.
     */
    CountDownTimer timer;
    /**
     * Set once the ad screen has been torn down, and reset to false by onCreate. While it is true,
     * initVideoPlayer skips the ad, for example when the next episode starts in the same activity.
     */
    static boolean adsplay;
    TextView next_episode;
    /**
     * Posted once a second by timer_next, for series only. The watched share is integer math: 58
     * of 60 minutes gives 3480000 * 100 / 3600000 = 96, which is above 95, while 57 minutes gives
     * exactly 95 and does not count. The button and controller then appear only if another episode
     * follows and the button is still hidden. Any exception, such as one from a released player or
     * a zero duration, is ignored.
     */
    Runnable play_timer_series = new Runnable() {
        @Override
        public void run() {
            try {
                long investedProgress = player.getCurrentPosition() * 100 / player.getDuration();
                if(category.equals("tvseries") && investedProgress > 95){
                    if(episodes_next.size() > posEpisode + 1 &&  next_episode.getVisibility() == View.GONE ){
                        next_episode.setVisibility(View.VISIBLE);
                        exoPlayerView.showController();
                    }

                }
            }catch (Exception e){}

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Keeps the screen on for as long as this window is shown, apart from the wake lock taken
        // in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mChannelId = getIntent().getLongExtra("com.oxootv.spagreen.recommendations.extra.CHANNEL_ID", -1);

        mStartingPosition = getIntent().getLongExtra("com.oxootv.spagreen.recommendations.extra.POSITION", -1);
        // The model extra must be present. Its URL and type are copied into fields that
        // start_play_dialog later overwrites for each episode; the category stays fixed for the
        // instance.
        model = (PlaybackModel) getIntent().getSerializableExtra("com.oxootv.spagreen.recommendations.extra.MOVIE");
        url = model.getVideoUrl();
        videoType = model.getVideoType();
        category = model.getCategory();
        if (Config.HTTP_APP && !category.equalsIgnoreCase("tv"))
            url = url.replace("https://", "http://");
        // Each new instance starts with the ad not yet shown.
        adsplay = false;
        // video stays null when the model carries none. initViews reads its subtitle list for both
        // movie and tvseries, so those categories need it.
        if (model.getVideo() != null)
            video = model.getVideo();

        // The subscription check runs only for paid movies launched with a channel-id extra. A
        // failing status or an invalid preference sends the user to the details screen and
        // finishes this activity before any view or player is set up.
        if(model.getCategory().equals("movie") && mChannelId > -1){
            if(model.getIsPaid().equals("1")) {
                DatabaseHelper db = new DatabaseHelper(this);
                if(!db.getActiveStatusData().getStatus().equals("active") || !PreferenceUtils.isValid(PlayerActivity2.this)){
                    //Redirect to details activity
                    Intent intent = new Intent(this, VideoDetailsActivity.class);
                    intent.putExtra("type", model.getCategory());

                    intent.putExtra("id", model.getMovieId());
                    intent.putExtra("thumbImage", model.getCardImageUrl());

                    startActivity(intent, null);
                    finish();
                    return;
                }

            }

        }

        // The views must exist before initVideoPlayer runs, because it shows the progress bar and
        // binds the new player to exoPlayerView.
        initViews();
        initVideoPlayer(url, videoType);


    }


    //  ::::::::::::::::::::::  initializing views :::::::::::::::::::::::::
    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        exoPlayerView = findViewById(R.id.player_view);
        rootLayout = findViewById(R.id.root_layout);
        aspectRatioButton = findViewById(R.id.bozorg);
        next_episode = findViewById(R.id.next_episode);
        subtitleView = findViewById(R.id.subtitle);
        subtitleLayout = findViewById(R.id.forward_layout3);
        vlcButton = findViewById(R.id.img_subtitle23);
        serverLayout = findViewById(R.id.forward_layout2);
        mxPlayerButton = findViewById(R.id.img_subtitle897);
        forward_layout345 = findViewById(R.id.forward_layout345);
        rewindLayout = findViewById(R.id.rewind_layout);
        ffLayout = findViewById(R.id.forward_layout);
        ads_qr = findViewById(R.id.ads_qr);
        videoview = findViewById(R.id.preview);
        ads_layout = findViewById(R.id.ads_layout);
        videoview.setDrawingCacheEnabled(true);

        serverButton = findViewById(R.id.img_server);
        subtitleButton = findViewById(R.id.img_subtitle);
        fastForwardButton = findViewById(R.id.exo_ffwd);
        liveTvTextInController = findViewById(R.id.live_tv);
        seekBarLayout = findViewById(R.id.seekbar_layout);
        // Live channels swap the server, subtitle and fast-forward buttons for the live label.
        if (category.equalsIgnoreCase("tv")) {
            serverButton.setVisibility(View.GONE);
            subtitleButton.setVisibility(View.GONE);
            fastForwardButton.setVisibility(View.GONE);

            liveTvTextInController.setVisibility(View.VISIBLE);

        }
        if (category.equalsIgnoreCase("tvseries")) {
            serverButton.setVisibility(View.GONE);
            serverLayout.setVisibility(View.GONE);
            if (video.getSubtitle().isEmpty()) {
                subtitleLayout.setVisibility(View.GONE);
                forward_layout345.setVisibility(View.GONE);
            }
        }
        // Hides itself and advances. The button is made visible only when posEpisode + 1 is a
        // valid index, which start_play_dialog relies on.
        next_episode.setOnClickListener(view -> {
            next_episode.setVisibility(View.GONE);
            start_play_dialog("nextepisode");

        });

        if (category.equalsIgnoreCase("movie")) {
            // After this, videos refers to the model's list, which may be null; openServerDialog
            // answers a null list with a toast.
            if (model.getVideoList() != null)
                videos.clear();
            videos = model.getVideoList();
            if (video.getSubtitle().isEmpty()) {
                subtitleLayout.setVisibility(View.GONE);
                forward_layout345.setVisibility(View.GONE);
            }

        } else if (category.equalsIgnoreCase("tvseries")) {
            // The intent must carry the episode list under "videos" and the current index as a
            // decimal string under "position_id". Integer.parseInt throws for anything else,
            // including a missing extra.
            episodes_next.addAll((ArrayList<Episode>) getIntent()
                    .getSerializableExtra("videos"));
            posEpisode = Integer.parseInt(getIntent().getStringExtra("position_id"));
        }
    }

    // exoplayer new episode
    public void start_play_dialog(String id) {
        // Only "nextepisode" does anything. The finishing episode's progress is saved first, while
        // model still holds its id. Then posEpisode advances, and model takes the new episode's id
        // and title, so the next Hawk lookup and any later save use "s_" plus the new id. Callers
        // must make sure posEpisode + 1 is below episodes_next.size(); both shown callers check
        // this.
        if (id.equals("nextepisode")) {
            long current_pos = playerCurrentPosition;
            // Whole minutes by integer division: 119999 ms gives 1 and is not saved, while 120000
            // ms gives 2 and is.
            long investedTimemin = current_pos / 1000 / 60;
            if (investedTimemin > 1) {
                if (category.equals("movie"))
                    Hawk.put("m_" + model.getId(), current_pos);
                else if (category.equals("tvseries"))
                    Hawk.put("s_" + model.getId(), current_pos);
            }
            // The pre-increment moves the index first, so the URL, type, id and title all come
            // from the following episode.
            url = episodes_next.get(++posEpisode).getFileUrl();
            videoType = episodes_next.get(posEpisode).getFileType();
            model.setId(Long.parseLong(episodes_next.get(posEpisode).getEpisodesId()));
            model.setTitle(episodes_next.get(posEpisode).getEpisodesName());
            // initVideoPlayer releases the current player before building one for the new episode.
            initVideoPlayer(url, videoType);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new wake lock object is made on each onStart; onResume acquires it and onPause
        // releases it. The lifecycle runs onStart before onResume, so the lock exists by the time
        // it is acquired.
        wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "My Tag:");


        subtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubtitleDialog();
            }
        });
        serverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openServerDialog(videos);
            }
        });
        // Alternates between stretching the video to fill the view and fitting it inside with
        // bars.
        aspectRatioButton.setOnClickListener(view -> {
           if(aspectClickCount==1){
               exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                aspectClickCount=2;
            } else if(aspectClickCount==2){
               exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                aspectClickCount = 1;
            }

        });


        // EXTERNAL_PLAYER must be stored in Hawk. Only the exact string "false" hides both
        // external-player buttons; any other value keeps them.
        if (Hawk.get("EXTERNAL_PLAYER").equals("false")) {
            vlcButton.setVisibility(View.GONE);
            mxPlayerButton.setVisibility(View.GONE);
        }
        vlcButton.setOnClickListener(v -> {
            player.setPlayWhenReady(false);
            new AlertDialog.Builder(this).setMessage("آیا می خواهید تصویر را به اپلیکیشن VLC انتقال دهید؟")
                    .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (appInstalledOrNot("org.videolan.vlc")) {
                                Uri uri = Uri.parse(url);
                                String intentPackage = "org.videolan.vlc";
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setPackage(intentPackage);
                                intent.putExtra("title", category);
                                intent.setDataAndTypeAndNormalize(uri, "video/*");
                                intent.putExtra("from_start", false);
                                startActivityForResult(intent, 42);
                                finish();
                            } else {
                                Toast.makeText(PlayerActivity2.this, "اپلیکیشن VLC \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "org.videolan.vlc")));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + "org.videolan.vlc")));
                                }
                                finish();
                            }
                        }
                    }).setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    player.setPlayWhenReady(true);

                }
            }).show();
        });

        // Same flow as the other external-player button, except that the intent carries the HLS
        // playlist MIME type whatever videoType is, and it is started without asking for a result.
        mxPlayerButton.setOnClickListener(v -> {
            player.setPlayWhenReady(false);

            new AlertDialog.Builder(this).setMessage("آیا می خواهید تصویر را به اپلیکیشن MX Player انتقال دهید؟")
                    .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //video player
                            if (appInstalledOrNot("com.mxtech.videoplayer.ad")) {
                                Uri uri = Uri.parse(url);
                                String intentPackage = "com.mxtech.videoplayer.ad";
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "application/x-mpegURL");

                                intent.putExtra("title", category);
                                intent.setPackage(intentPackage);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(PlayerActivity2.this, "اپلیکیشن MX Player \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mxtech.videoplayer.ad")));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mxtech.videoplayer.ad")));
                                }
                                finish();
                            }
                        }
                    }).setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    player.setPlayWhenReady(true);

                }
            }).show();
        });
    }


    /**
     * Returns true when the package manager knows the package; NameNotFoundException means it is
     * not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onUserLeaveHint() {
        Log.e("RemoteKey", "DPAD_HOME");
        super.onUserLeaveHint();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ESCAPE:
                Log.e("RemoteKey", "DPAD_ESCAPE");

                break;
            case KeyEvent.KEYCODE_BACK:
                Log.e("RemoteKey", "DPAD_BACK");

                if (exoPlayerView.isControllerVisible()) {
                    exoPlayerView.hideController();
                } else {
                    releasePlayer();
                    if (mediaSessionHelper != null) {
                        mediaSessionHelper.stopMediaSession();
                    }
                    finish();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.e("RemoteKey", "DPAD_LEFT");
                if (!exoPlayerView.isControllerVisible()) {
                    exoPlayerView.showController();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.e("RemoteKey", "DPAD_DOWN");
                if (!exoPlayerView.isControllerVisible()) {
                    exoPlayerView.showController();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Log.e("RemoteKey", "DPAD_RIGHT");
                if (!exoPlayerView.isControllerVisible()) {
                    exoPlayerView.showController();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.e("RemoteKey", "DPAD_CENTER");
                if (!exoPlayerView.isControllerVisible()) {
                    exoPlayerView.showController();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!exoPlayerView.isControllerVisible()) {
                    exoPlayerView.showController();
                }
                break;
        }
        return false;
    }

    private void openServerDialog(List<Video> videolist) {
        // A null list shows only a toast. Entries whose type is "embed" in any case are left out
        // of the dialog.
        if (videolist != null) {
            List<Video> serverList = new ArrayList<>();
            for (Video v : videolist
            ) {
                if (!v.getFileType().equalsIgnoreCase("embed"))
                    serverList.add(v);

            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.layout_server_tv, null);

            RecyclerView rv = dialogView.findViewById(R.id.serverRv);
            ServerAdapter sa = new ServerAdapter(this, serverList, "movie");

            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setHasFixedSize(true);
            rv.setAdapter(sa);

            Button close = dialogView.findViewById(R.id.close_bt);
            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            // Picking a server starts a new instance of this activity with a copy of the current
            // model. The copy takes its video, URL and type from the chosen entry, and its
            // category is set to "movie". This instance then finishes. No position extra is added,
            // so the new instance starts where its saved-position logic puts it.
            sa.setOnItemClickListener(new ServerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, Video v1, int position, ServerAdapter.OriginalViewHolder holder) {
                    Intent intent = new Intent(PlayerActivity2.this, PlayerActivity2.class);
                    PlaybackModel pm = new PlaybackModel();
                    pm.setId(model.getId());
                    pm.setTitle(model.getTitle());
                    pm.setDescription(model.getDescription());
                    pm.setCategory("movie");
                    pm.setVideo(v1);
                    pm.setVideoList(model.getVideoList());
                    pm.setVideoUrl(v1.getFileUrl());
                    pm.setVideoType(v1.getFileType());
                    pm.setBgImageUrl(model.getBgImageUrl());
                    pm.setCardImageUrl(model.getCardImageUrl());
                    pm.setIsPaid(model.getIsPaid());
                    intent.putExtra("com.oxootv.spagreen.recommendations.extra.MOVIE", pm);
                    startActivity(intent);
                    alertDialog.dismiss();
                    finish();
                }
            });
        } else {
            new ToastMsg(this).toastIconError(getString(R.string.no_other_server_found));
        }

    }

    // open subtitle dialog list
    private void openSubtitleDialog() {
        // Needs the current video's subtitle list; a null video and an empty list end in the same
        // toast.
        if (video != null) {
            if (!video.getSubtitle().isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.layout_subtitle_dialog, null);

                //Initializing Views
                RecyclerView rv = dialogView.findViewById(R.id.serverRv);
                SubtitleListAdapter subtitleListAdapter = new SubtitleListAdapter(this, video.getSubtitle());

                rv.setLayoutManager(new LinearLayoutManager(this));
                rv.setHasFixedSize(true);
                rv.setAdapter(subtitleListAdapter);

                Button close = dialogView.findViewById(R.id.close_bt);
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // Choosing an entry merges that subtitle URL onto the current mediaSource and
                // closes the dialog.
                subtitleListAdapter.setListener(new SubtitleListAdapter.OnSubtitleItemClickListener() {
                    @Override
                    public void onSubtitleItemClick(View v, Subtitle s, int position, SubtitleListAdapter.SubtitleViewHolder holder) {
                        //play selected subtitle
                        setSelectedSubtitle(mediaSource, s.getUrl());
                        alertDialog.dismiss();
                    }
                });

            } else {
                new ToastMsg(this).toastIconError(getResources().getString(R.string.no_subtitle_found));
            }
        } else {
            new ToastMsg(this).toastIconError(getResources().getString(R.string.no_subtitle_found));
        }
    }

    // ::::::::::::::::::: Merging the selected subtitle into the video :::::::::::::::::::::
    private void setSelectedSubtitle(MediaSource videoSource, String url) {
        // The subtitle is loaded as a single WebVTT sample track tagged "en" with unknown
        // duration, and played alongside the video through a MergingMediaSource. prepare with
        // resetPosition and resetState both false keeps the current position, so playback goes on
        // from where it was with the subtitle added.
        if (url != null) {
            Uri subtitleUri = Uri.parse(url);
            Format subtitleFormat = Format.createTextSampleFormat(
                    null, // An identifier for the track. May be null.
                    MimeTypes.TEXT_VTT, // The mime type. Must be set correctly.
                    Format.NO_VALUE, // Selection flags for the track.
                    "en");    // The subtitle language. May be null.
            DefaultDataSourceFactory ds = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "PlayerActivity2"), new DefaultBandwidthMeter());
            MediaSource subtitleSource = new SingleSampleMediaSource.Factory(ds).createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET);
            MergingMediaSource mergingMediaSource = new MergingMediaSource(videoSource, subtitleSource);
            player.prepare(mergingMediaSource, false, false);
            player.setPlayWhenReady(true);

        } else {
            Toast.makeText(this, "there is no subtitle", Toast.LENGTH_SHORT).show();
        }


    }

    // ::::::::::::::::::::::::::::::::::::  Player  ::::::::::::::::::::::::
    public void initVideoPlayer(String videoUrl, String videoType) {
        // Builds a new player on every call, so the previous one is released first to free its
        // resources. start_play_dialog and the error-clip fallback both call this again within the
        // same activity.
        if (player != null) {
            player.release();
        }

        // Stays visible until the listener sees STATE_READY.
        progressBar.setVisibility(View.VISIBLE);

        // creating a track selector that will construct the all video tracks
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        //Initialize the player
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        //Initialize simpleExoPlayerView
        exoPlayerView.setPlayer(player);
        // Scales the video to fill its surface, keeping the aspect ratio and cropping what
        // overflows.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        // Set before the source is chosen; the ad path and the resume dialog below switch it off
        // again.
        player.setPlayWhenReady(true);
        Uri videouri = Uri.parse(videoUrl);


        // videoType must not be null. "rtmp" uses the RTMP extension, "hls" and "m3u8" build an
        // HLS source, and any other value, for example "mp4", is played as a progressive HTTP
        // stream.
        switch (videoType) {
            case "rtmp":
                //Stream rtmp video
                mediaSource = rtmpMediaSource(videouri);
                break;
            case "hls":
                //streaming from a adaptive bit rate m3u8 formatted video
                mediaSource = hlsMediaSource(videouri, this);
                break;
            case "m3u8":
                //streaming from a adaptive bit rate m3u8 formatted video
                mediaSource = hlsMediaSource(videouri, this);
                break;
            default:
                //streaming from a regular mp4 video
                mediaSource = mediaSource(videouri);
                break;
        }

        // savedPosition is not reset here. For categories other than movie and tvseries it keeps
        // its earlier value, which is null on the first call.
        if (category.equals("movie")) {
            savedPosition = Hawk.get("m_" + model.getId());
        } else if (category.equals("tvseries")) {
            savedPosition = Hawk.get("s_" + model.getId());

        }

        // Only series poll for the next-episode button. Cancelling and replacing the timer leaves
        // a single poll across episodes. The task posts to handler because play_timer_series
        // changes views, which has to happen on the main thread.
        if (category.equals("tvseries")) {
            timer_next.cancel();
            timer_next = new Timer();
            timer_next.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(play_timer_series);
                }
            }, 0, 1000);
        }


        // With no stored position, the item starts fresh: the watch count is sent and the source
        // is prepared at once, though the ad path below may keep it paused.
        if (savedPosition == null) {
            update_watch_count();
            player.prepare(mediaSource, true, false);
            // The ad is skipped once adsplay is true, always skipped when the stored PLAYER_TYPE
            // is "2" (a value that must exist), and shown only when the model names an ad video.
            // While the VideoView plays the ad, the main player stays prepared but paused and
            // hidden.
            if(adsplay==false && !Hawk.get("PLAYER_TYPE").equals("2")) {
                if (model.getad_video() != null && !model.getad_video().isEmpty()) {
                    player.setPlayWhenReady(false);
                    exoPlayerView.setVisibility(View.GONE);
                    videoview.setVisibility(View.VISIBLE);
                    ads_layout.setVisibility(View.VISIBLE);
                    ads_qr.setVisibility(View.VISIBLE);


                    videoview.animate().alpha(1f);
                    videoview.setVideoURI(Uri.parse(model.getad_video()));
                    videoview.start();
                    // When the ad finishes, the main view returns and the ad slides down by its
                    // own height while fading out over 500 ms. The ad views are hidden and adsplay
                    // set only when that animation ends, but playback resumes at once unless the
                    // activity is finishing.
                    videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            exoPlayerView.setVisibility(View.VISIBLE);

                            videoview.animate().translationY(videoview.getHeight()).alpha(0f)
                                    .setDuration(500)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation ) {
                                            super.onAnimationEnd(animation);
                                            videoview.setVisibility(View.GONE);
                                            videoview.setAlpha(0.f);
                                            ads_layout.setVisibility(View.GONE);
                                            ads_layout.setAlpha(0.f);
                                            ads_qr.setVisibility(View.GONE);
                                            adsplay = true;

                                        }
                                    });
                            if(!isFinishing()) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    });
                    // After 10 seconds, if the ad is not playing, for instance because it failed
                    // or has already ended, the same teardown runs here. An ad still playing is
                    // left to its completion listener. onTick is empty, so the 100 ms interval has
                    // no effect.
                    timer = new CountDownTimer(10000, 100) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if(!videoview.isPlaying()){
                                exoPlayerView.setVisibility(View.VISIBLE);

                                videoview.setVisibility(View.GONE);
                                videoview.setAlpha(0.f);
                                ads_layout.setVisibility(View.GONE);
                                ads_layout.setAlpha(0.f);
                                ads_qr.setVisibility(View.GONE);
                                adsplay = true;
                                if(!isFinishing()) {
                                    player.setPlayWhenReady(true);
                                }

                            }
                        }
                    }.start();
                    // A non-empty ad link is drawn as a 512 by 512 QR code, one setPixel per
                    // module, black when set and white otherwise, into an RGB_565 bitmap. Without
                    // a link, the QR view is hidden.
                    if (model.getad_video_link() != null && !model.getad_video_link().equals("")) {
                        try {
                            QRCodeWriter writer = new QRCodeWriter();
                            BitMatrix bitMatrix = writer.encode(model.getad_video_link(), BarcodeFormat.QR_CODE, 512, 512);
                            int width = bitMatrix.getWidth();
                            int height = bitMatrix.getHeight();
                            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                            for (int x = 0; x < width; x++) {
                                for (int y = 0; y < height; y++) {
                                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                                }
                            }
                            ads_qr.setImageBitmap(bmp);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ads_qr.setVisibility(View.GONE);
                    }
                } else {
                    player.setPlayWhenReady(true);
                }
            } else {
                player.setPlayWhenReady(true);
            }
        } else {
            // A stored position leads to a question only from 2 whole minutes up: 150000 ms gives
            // 2 and opens the dialog, while 90000 ms gives 1 and starts from the beginning.
            // PLAYER_TYPE "2" forces 0, so that mode always starts at zero without asking. This
            // path sends no watch count and shows no ad.
            long current_pos = savedPosition;
            long investedTimemin = current_pos / 1000 / 60;
            if (Hawk.get("PLAYER_TYPE").equals("2")) investedTimemin = 0;
            if (investedTimemin > 1) {
                // The player stays paused and unprepared until the user answers, so
                // seekToStartPosition below sees playWhenReady false and does nothing.
                player.setPlayWhenReady(false);

                new AlertDialog.Builder(this).setMessage("قبلا این فیلم رو تا دقیقه " + investedTimemin + " تماشا کردید. آیا میخواهید از ادامه تماشا کنید؟ ")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes prepares from the start and then seeks to the stored
                                // position; No plays from the start.
                                player.prepare(mediaSource, true, false);
                                player.setPlayWhenReady(true);
                                player.seekTo(savedPosition);


                            }
                        }).setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        player.prepare(mediaSource, true, false);
                        player.setPlayWhenReady(true);
                    }
                }).show();
            } else {
                player.prepare(mediaSource, true, false);
                player.setPlayWhenReady(true);
            }
        }


        // Applies the intent's starting position only when one was given and the branches above
        // left playback enabled. When the ad or the resume dialog has paused the player, no seek
        // happens.
        seekToStartPosition();

        // Registered on each new player. Besides updating the UI, it writes playerCurrentPosition
        // on every state change, so that value is where playback stood at the last state change,
        // not the live position.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Each time playback runs from READY, channelExists is refreshed and a new
                // MediaSessionHelper is built around this player and model, then publishes
                // metadata and playback state.
                if (playWhenReady && playbackState == Player.STATE_READY) {//if we are playing the video, then..
                    isPlaying = true;
                    progressBar.setVisibility(View.GONE);
                    createChannel();
                    mediaSessionHelper = new MediaSessionHelper(player, PlayerActivity2.this, model, isPlaying);
                    mediaSessionHelper.updateMetadata();
                    mediaSessionHelper.updatePlaybackState();
                } else if (playbackState == Player.STATE_READY) {//we are paused..
                    isPlaying = false;
                    progressBar.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_BUFFERING) {
                    isPlaying = false;
                    progressBar.setVisibility(View.VISIBLE);

                    // Behind the ad the player stays paused until the ad ends.
                    if (exoPlayerView.getVisibility() == View.VISIBLE)
                        player.setPlayWhenReady(true);


                } else if (playbackState == Player.STATE_ENDED) {
                    // At the end, the media session stops. A series with a following episode shows
                    // the next-episode button, but in PLAYER_TYPE "2" mode it advances at once and
                    // hides the button again. For other categories, episodes_next is empty, so
                    // neither branch runs.
                    if (mediaSessionHelper != null)
                        mediaSessionHelper.stopMediaSession();

                    if (category.equals("tvseries") && episodes_next.size() > posEpisode + 1) {
                        next_episode.setVisibility(View.VISIBLE);
                    }
                    if (Hawk.get("PLAYER_TYPE").equals("2") && episodes_next.size() > posEpisode + 1) {
                        next_episode.setVisibility(View.GONE);
                        start_play_dialog("nextepisode");
                    }

                } else {
                    isPlaying = false;
                    progressBar.setVisibility(View.GONE);
                }
                playerCurrentPosition = player.getCurrentPosition();

            }


            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Pausing and setting player_error tells check_internet that a retry is pending.
                player.setPlayWhenReady(false);
                player_error = true;
                isPlaying = false;
                progressBar.setVisibility(View.VISIBLE);
                //Play default error video.
                PrefManager prf = new PrefManager(PlayerActivity2.this);
                // If playback had already advanced, the same source is retried from
                // playerCurrentPosition once the network returns. If nothing had played, a
                // reachable network leads to the server's error clip, unless that clip is what
                // failed, and an offline device waits for the connection.
                if (playerCurrentPosition > 0) {
                    check_internet();

                } else {
                    if (isNetworkAvailable()) {
                        // videoUrl is the parameter this listener captured, so the URL of the
                        // player that failed is compared with the stored SERVER_URL joined to
                        // Config.ERROR_VIDEO.
                        if (!videoUrl.equals(prf.getString("SERVER_URL") + Config.ERROR_VIDEO))
                            initVideoPlayer(prf.getString("SERVER_URL") + Config.ERROR_VIDEO, "mp4");
                    } else {
                        check_internet();
                    }

                }

                // The controller is shown for every error; the switch below only logs the cause by
                // error type.
                exoPlayerView.showController();
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        Log.e("DetailsActivity", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        Log.e("DetailsActivity", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Log.e("DetailsActivity", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_REMOTE:
                        Log.e("DetailsActivity", "TYPE_REMOTE: " + error.getMessage());
                        break;
                }
            }

        });
        // Keeps the visible field current for onBackPressed.
        exoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                visible = visibility;
            }
        });

    }

    // check connection
    public void check_internet() {
        // Polls once a second. The offline dialog is shown at most once while internet_dialog is
        // true. When the network is back and player_error is set, the source is re-prepared, the
        // player seeks to the last known position, and this timer cancels itself. An earlier poll
        // is cancelled first, so the field always holds the one that runs.
        timer_error.cancel();
        timer_error = new Timer();
        timer_error.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!internet_dialog && !isNetworkAvailable()) {
                    // The checks run on the timer thread, so the dialog and the player calls are
                    // posted to the main thread, where the player was created. Playback is paused
                    // along with the dialog unless the activity is finishing.
                    runOnUiThread(() -> {
                        internet_dialog = true;
                        if (!isFinishing()) {
                            internet_not_connected(PlayerActivity2.this);
                            player.setPlayWhenReady(false);
                        }
                    });


                }
                // After an offline failure before anything played, playerCurrentPosition is 0, so
                // the retry begins at the start.
                if (player_error && isNetworkAvailable()) {
                    runOnUiThread(() -> {
                        player_error = false;
                        player.prepare(mediaSource, true, false);
                        player.setPlayWhenReady(true);
                        player.seekTo(playerCurrentPosition);
                        timer_error.cancel();
                    });
                }
            }
        }, 0, 1000);
    }

    // internet not connected
    public void internet_not_connected(Context c) {
        // c must be this activity, because it is cast to PlayerActivity2. Back cannot cancel the
        // dialog, which sits at the bottom on a transparent background. The activity window is set
        // to full size, and its fullscreen flag is cleared.
        PlayerActivity2 activity = (PlayerActivity2) c;
        Dialog dialog = new Dialog(activity, R.style.Dialogplayerror);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_internet_not_connected);
        Button close = dialog.findViewById(R.id.close_app);
        // Besides reconnecting, this button is the way out: it runs this activity's onBackPressed,
        // which shows a hidden controller or otherwise releases the player and leaves.
        close.setOnClickListener(v -> {
            onBackPressed();
        });
        // Polls once a second. When the connection returns, internet_dialog is cleared so a later
        // outage can show the dialog again, and the poll ends.
        timer_check = new Timer();
        timer_check.schedule(new TimerTask() {
            @Override
            public void run() {
                if (activity.isNetworkAvailable()) {
                    activity.internet_dialog = false;
                    dialog.dismiss();
                    timer_check.cancel();
                }
            }
        }, 0, 1000);
        dialog.show();
    }

    /**
     * True only when an active network exists and reports itself connected; no network at all
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Any subscription channel id above 0 held by MockDatabase counts as an existing channel.
     */
    private void createChannel() {
        long channelId = MockDatabase.getVideoSubscription(this).getChannelId();
        channelExists = channelId > 0;
    }

    private long getChannelId() {
        return mChannelId;
    }

    private void promptUserToDisplayChannel(long channelId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, "Channel Added", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Channel not added", Toast.LENGTH_LONG).show();
        }
    }

    private void seekToStartPosition() {
        if (mStartingPosition > -1 && player.getPlayWhenReady()) {
            Log.d("VideoFragment", "Is prepped, seeking to " + mStartingPosition);
            player.seekTo(mStartingPosition);
        }
    }

    private MediaSource mp3MediaSource(Uri mp3Uri) {
        DefaultDataSourceFactory dataSourceFactory
                = new DefaultDataSourceFactory(getApplicationContext(), "ExoplayerDemo");


        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(mp3Uri);

        return audioSource;
    }

    /**
     * Progressive source over HTTP with the user agent "exoplayer"; the factory's default
     * extractors detect the container from the stream.
     */
    private MediaSource mediaSource(Uri uri) {
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * RTMP streams are read through the RTMP extension's data source and parsed as a progressive
     * stream.
     */
    private MediaSource rtmpMediaSource(Uri uri) {
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
        return new ProgressiveMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(uri);

    }

    /**
     * Each call attaches a new bandwidth meter to the data source factory, so HLS downloads feed
     * its estimate.
     */
    private MediaSource hlsMediaSource(Uri uri, Context context) {
        DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo"), BANDWIDTH_METER);
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    @Override
    public void onBackPressed() {
        // With the controller hidden, back only shows it. With the controller showing, the player
        // is released and the default back handling finishes the activity.
        if (visible == View.GONE) {
            exoPlayerView.showController();
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    public void update_watch_count() {
        // Asynchronous call carrying the configured API key and Config.CONTENT_ID. The response
        // body is ignored, and a failure is only printed. initVideoPlayer calls this only when no
        // position was stored for the item.
        RetrofitClient.getRetrofitInstance()
                .create(DetailsApi.class)
                .setwatch_count(Config.API_KEY, Config.CONTENT_ID)
                .enqueue(new Callback<ActiveStatus>() {
                    @Override
                    public void onResponse(Call<ActiveStatus> call, Response<ActiveStatus> response) {

                    }

                    @Override
                    public void onFailure(Call<ActiveStatus> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and stops every timer and the countdown so none fires into a
        // destroyed activity, then saves progress.
        releasePlayer();
        handler.removeCallbacks(runnable);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (timer_next != null)
            timer_next.cancel();
        if (timer_error != null)
            timer_error.cancel();
        if (timer_check != null)
            timer_check.cancel();

        if (timer != null)
            timer.cancel();

        if (handler != null)
            handler.removeCallbacks(runnable);

        // Same 2-minute rule as start_play_dialog: 120000 ms or more is saved under "m_" for
        // movies or "s_" for series plus the model id. Live channels and shorter sessions store
        // nothing.
        long current_pos = playerCurrentPosition;

        long investedTimemin = current_pos / 1000 / 60;
        if (investedTimemin > 1) {
            if (category.equals("movie"))
                Hawk.put("m_" + model.getId(), current_pos);
            else if (category.equals("tvseries"))
                Hawk.put("s_" + model.getId(), current_pos);
        }

    }

    // Pause player when the activity is paused
    @Override
    protected void onPause() {
        super.onPause();
        // onResume takes the wake lock again.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        // Pauses only a player that is actually playing, and not in PLAYER_TYPE "2" mode, where
        // playback continues while the activity is paused.
        if (!Hawk.get("PLAYER_TYPE").equals("2")) {
            if (isPlaying) {
                if (player != null)
                    player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The 600000 ms timeout lets the lock lapse by itself if onPause never releases it. It
        // relies on onStart having created the lock.
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
    }

    private void releasePlayer() {
        // Once player is null, calling this again does nothing. Detaching the view leaves it no
        // reference to the released player.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            exoPlayerView.setPlayer(null);
        }
    }
}
