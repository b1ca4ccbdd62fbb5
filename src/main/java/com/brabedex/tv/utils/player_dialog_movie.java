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
import com.brabedex.tv.model.MovieSingleDetails;
import com.brabedex.tv.model.Video;
import com.brabedex.tv.ui.activity.PlayerActivity2;

import java.util.ArrayList;
import java.util.List;

public class player_dialog_movie extends Dialog implements
        android.view.View.OnClickListener {

    private TextView instruction_text_view;
    private Button vlcBtn, mxPlayerBtn, player;
    private Context context;
    String videolink, name, id;
    Video obj;
    /**
     * The empty list is replaced by the constructor's argument, so this ends up holding the
     * caller's list.
     */
    List<Video> videoList = new ArrayList<>();
    private MovieSingleDetails movieDetails;
    /**
     * The constructor takes ad_video_link before ad_video, the reverse of the order here, so
     * callers must pass them in the constructor's order.
     */
    String ad_video, ad_video_link;

    public player_dialog_movie(Context context, String videolink, String name, String id, Video obj, List<Video>
            videoList, MovieSingleDetails movieDetails, String ad_video_link, String ad_video) {
        super(context);
        this.context = context;
        if (Config.HTTP_APP) {
            this.videolink = videolink.replace("https://", "http://");
        } else {
            this.videolink = videolink;
        }
        this.name = name;
        this.id = id;
        this.obj = obj;
        this.videoList = videoList;
        this.movieDetails = movieDetails;
        this.ad_video = ad_video;
        this.ad_video_link = ad_video_link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
     * Returns false when PackageManager throws NameNotFoundException, meaning the package is not
     * installed, and true otherwise.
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

                if (appInstalledOrNot("org.videolan.vlc")) {


                    // This uses the stored link, not obj's file URL, so the player gets exactly
                    // what the caller passed, after the constructor's rewrite.
                    Uri uri = Uri.parse(videolink);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("org.videolan.vlc");
                    intent.putExtra("title", name);
                    intent.setDataAndTypeAndNormalize(uri, "video/*");
                    intent.putExtra("from_start", false);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "اپلیکیشن VLC \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                    // If no app handles market:, the ActivityNotFoundException falls back to the
                    // store's web page.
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
                    // The MIME type is always the HLS playlist type, whatever the file type of the
                    // link is.
                    intent.setDataAndType(Uri.parse(videolink), "application/x-mpegURL");
                    intent.putExtra("title", name);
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
                PlaybackModel movie = new PlaybackModel();
                // The id string is parsed as a long; a non-numeric id throws
                // NumberFormatException.
                movie.setId(Long.parseLong(id));
                movie.setTitle(name);
                movie.setDescription("");
                movie.setCategory("movie");
                movie.setVideo(obj);
                // Copying into a new ArrayList gives the model its own list, so later changes to
                // the caller's videoList do not reach it.
                ArrayList<Video> list = new ArrayList<>(videoList);
                movie.setVideoList(list);

                // The rewrite is applied to obj's file URL separately from videolink, so the
                // in-app player may get a different URL than the external players.
                if (Config.HTTP_APP) {
                    movie.setVideoUrl(obj.getFileUrl().replace("https://", "http://"));

                } else {
                    movie.setVideoUrl(obj.getFileUrl());
                }
                movie.setVideoType(obj.getFileType());

                // The poster becomes the background image and the thumbnail becomes the card
                // image.
                movie.setBgImageUrl(movieDetails.getPosterUrl());
                movie.setCardImageUrl(movieDetails.getThumbnailUrl());
                movie.setIsPaid(movieDetails.getIsPaid());
                movie.setad_video(ad_video);
                movie.setad_video_link(ad_video_link);

                Intent intent = new Intent(context, PlayerActivity2.class);
                intent.putExtra("com.oxootv.spagreen.recommendations.extra.MOVIE", movie);
                // Unlike the episode dialog, no videos or position_id extras are sent; the other
                // videos travel inside the model's video list.
                context.startActivity(intent);
                break;
            default:
                break;
        }
        // This runs after every button, including default, because no branch returns early.
        dismiss();
    }
}
