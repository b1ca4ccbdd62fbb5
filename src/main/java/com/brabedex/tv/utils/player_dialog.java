/*
 * Shows a dialog with three ways to play one series episode: hand its file URL to one of two
 * external player packages, or open PlayerActivity2 with a PlaybackModel built from the episode.
 * The constructor stores the context, the episode and the season list. onCreate inflates the
 * layout and routes the three buttons to onClick, so no click can arrive before onCreate has run.
 * For the external players, appInstalledOrNot decides whether to launch the player or send the
 * user to a store listing. Each click closes the dialog, except the in-app button on an embed
 * episode.
 */
package com.brabedex.tv.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brabedex.tv.Config;
import com.brabedex.tv.R;
import com.brabedex.tv.fragments.VideoDetailsFragment;
import com.brabedex.tv.model.Episode;
import com.brabedex.tv.model.Season;
import com.brabedex.tv.model.Video;
import com.brabedex.tv.ui.activity.PlayerActivity2;

import java.util.ArrayList;
import java.util.List;

public class player_dialog extends Dialog implements
        android.view.View.OnClickListener {

    private TextView instruction_text_view;
    private Button vlcBtn, mxPlayerBtn, player;
    private Context context;
    Episode video;
    /**
     * The season list is indexed by the episode's season id to build the playlist for the in-app
     * player. The constructor stores the reference as given.
     */
    List<Season> seasons;

    public player_dialog(Context context, Episode video, List<Season> seasons) {
        super(context);
        this.context = context;
        this.video = video;
        this.seasons = seasons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_player);
        vlcBtn = findViewById(R.id.continueBtn);
        mxPlayerBtn = findViewById(R.id.closean);
        player = findViewById(R.id.playergo);
        instruction_text_view = findViewById(R.id.instruction_text_view);
        player.setOnClickListener(this);
        vlcBtn.setOnClickListener(this);
        mxPlayerBtn.setOnClickListener(this);
    }

    /**
     * Asks PackageManager for the package's info and returns true. A NameNotFoundException means
     * the package is not installed and yields false. GET_ACTIVITIES only widens what is fetched,
     * not the check itself.
     */
    private boolean appInstalledOrNot(final String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            // open in VLC, or send the user to the store to install it
            case R.id.continueBtn:

                // The external player is launched only when its package is installed. Otherwise
                // the else branch shows a toast and opens the store listing for that package.
                if (appInstalledOrNot("org.videolan.vlc")) {


                    Uri obj;

                    if (Config.HTTP_APP) {
                        obj = Uri.parse(video.getFileUrl().replace("https://", "http://"));
                    } else {
                        obj = Uri.parse(video.getFileUrl());
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Setting the package sends the intent only to that app, so no chooser is
                    // shown.
                    intent.setPackage("org.videolan.vlc");
                    intent.putExtra("title", video.getEpisodesName());
                    intent.setDataAndTypeAndNormalize(obj, "video/*");
                    intent.putExtra("from_start", false);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "اپلیکیشن VLC \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                    // The market: scheme needs an installed store app. If none handles it, the
                    // ActivityNotFoundException opens the store's web page instead.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "org.videolan.vlc")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "org.videolan.vlc")));
                    }

                }
                break;
            // open in MX Player, or send the user to the store to install it
            case R.id.closean:

                if (appInstalledOrNot("com.mxtech.videoplayer.ad")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Same http rewrite as the other branch. Here the MIME type is always the HLS
                    // playlist type, whatever the episode's file type is.
                    if (Config.HTTP_APP) {
                        intent.setDataAndType(Uri.parse(video.getFileUrl().replace("https://", "http://")),
                                "application/x-mpegURL");
                    } else {
                        intent.setDataAndType(Uri.parse(video.getFileUrl()), "application/x-mpegURL");
                    }
                    intent.putExtra("title", video.getEpisodesName());
                    intent.setPackage("com.mxtech.videoplayer.ad");
                    context.startActivity(intent);

                } else {

                    Toast.makeText(context, "اپلیکیشن MX Player \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.mxtech.videoplayer.ad")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mxtech.videoplayer.ad")));
                    }

                }

                break;
            case R.id.playergo:
                // An embed-type episode gets an error toast. The early return skips dismiss(), so
                // the dialog stays open for another choice.
                if (video.getFileType().equalsIgnoreCase("embed")) {
                    new ToastMsg(context).toastIconError(context.getResources().getString(R.string.embed_not_supported));
                    return;
                } else {
                    PlaybackModel mSelectedEpisode = new PlaybackModel();
                    // The episode id is a string parsed as a long; a non-numeric id throws
                    // NumberFormatException here.
                    mSelectedEpisode.setId(Long.parseLong(video.getEpisodesId()));
                    mSelectedEpisode.setTitle(video.getseriesname() + " - ");
                    mSelectedEpisode.setDescription("قسمت : " + video.getEpisodesName());
                    mSelectedEpisode.setVideoType(video.getFileType());
                    mSelectedEpisode.setCategory("tvseries");

                    if (Config.HTTP_APP) {
                        mSelectedEpisode.setVideoUrl(video.getFileUrl().replace("https://", "http://"));
                    } else {
                        mSelectedEpisode.setVideoUrl(video.getFileUrl());
                    }
                    Video videos = new Video();
                    videos.setSubtitle(video.getSubtitle());
                    mSelectedEpisode.setVideo(videos);
                    mSelectedEpisode.setCardImageUrl(video.getImageUrl());
                    mSelectedEpisode.setBgImageUrl(video.getImageUrl());
                    mSelectedEpisode.setIsPaid(video.getIsPaid());
                    // The ad fields come from static getters on VideoDetailsFragment rather than
                    // from the episode.
                    mSelectedEpisode.setad_video(VideoDetailsFragment.get_ad_video());
                    mSelectedEpisode.setad_video_link(VideoDetailsFragment.get_ad_video_link());

                    Intent intent = new Intent(context, PlayerActivity2.class);
                    intent.putExtra("com.oxootv.spagreen.recommendations.extra.MOVIE", mSelectedEpisode);
                    // getseason_id() is used as a list index, so it must lie in
                    // 0..seasons.size()-1. That season's episodes are copied into a new ArrayList
                    // for the extra. position_id is sent as a string.
                    intent.putExtra("videos", new ArrayList<>(seasons.get(video.getseason_id()).getEpisodes()));
                    intent.putExtra("position_id", String.valueOf(video.getposition()));
                    context.startActivity(intent);
                }

                break;
            default:
                break;
        }
        // This runs after each switch branch, including default, so the dialog closes once an app
        // or store page has been started.
        dismiss();
    }


}
