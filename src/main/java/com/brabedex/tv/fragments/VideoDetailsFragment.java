/*
 * Loads one title's details from the single_details endpoint and fills a title view plus a column
 * of buttons, one per playable item. onCreateView reads type and id from the host activity's
 * intent and enqueues the request. On a 200 with a body, showDetails runs on the main thread: it
 * stores the content id in Config and the ad fields in static fields exposed by the static
 * getters, then builds the buttons. A movie gets one play button for its first video; any other
 * type gets one button per episode across all seasons.
 */
package com.brabedex.tv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brabedex.tv.Config;
import com.brabedex.tv.R;
import com.brabedex.tv.model.Episode;
import com.brabedex.tv.model.MovieSingleDetails;
import com.brabedex.tv.model.Season;
import com.brabedex.tv.model.Video;
import com.brabedex.tv.network.RetrofitClient;
import com.brabedex.tv.network.api.DetailsApi;
import com.brabedex.tv.utils.ToastMsg;
import com.brabedex.tv.utils.player_dialog;
import com.brabedex.tv.utils.player_dialog_movie;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of the movie or series named by the activity's extras "type" and "id": its title and
 * one button per playable item, each opening the play dialog.
 */
public class VideoDetailsFragment extends Fragment {

    /**
     * These fields are static, so they outlive the fragment and hold the values from the last
     * details loaded by any instance.
     */
    private static String ad_video;
    private static String ad_video_link;
    private TextView title;
    private LinearLayout buttons;

    public static String get_ad_video() {
        return ad_video;
    }

    public static String get_ad_video_link() {
        return ad_video_link;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_details, container, false);
        title = view.findViewById(R.id.title);
        buttons = view.findViewById(R.id.buttons);
        // Both extras come from the hosting activity's intent, so this fragment expects an
        // activity started with type and id.
        String type = getActivity().getIntent().getStringExtra("type");
        String id = getActivity().getIntent().getStringExtra("id");

        RetrofitClient.getRetrofitInstance().create(DetailsApi.class)
                .getSingleDetail(Config.API_KEY, type, id)
                .enqueue(new Callback<MovieSingleDetails>() {
                    @Override
                    public void onResponse(Call<MovieSingleDetails> call, Response<MovieSingleDetails> response) {
                        // A non-200 code or an empty body shows a server error toast and leaves
                        // the view with no title and no buttons.
                        if (response.code() == 200 && response.body() != null) {
                            showDetails(type, response.body());
                        } else {
                            new ToastMsg(getContext()).toastIconError("خطا سرور");
                        }
                    }

                    @Override
                    public void onFailure(Call<MovieSingleDetails> call, Throwable t) {
                        // A network failure, or a body Gson cannot parse, ends here with a generic
                        // error toast.
                        new ToastMsg(getContext()).toastIconError("خطا");
                    }
                });
        return view;
    }

    private void showDetails(String type, MovieSingleDetails details) {
        // Set as soon as the details arrive, so Config.CONTENT_ID holds this title's id from this
        // point on.
        Config.CONTENT_ID = details.getVideosId();
        ad_video = details.getAdVideo();
        ad_video_link = details.getAdVideoLink();
        title.setText(details.getTitle());

        // Only the exact string movie takes the movie branch. Any other type, including a
        // different letter case, is handled as a series.
        if (type.equals("movie")) {
            List<Video> videos = details.getVideos();
            // A movie with no videos gets no button. Otherwise only the first video is offered,
            // and the full list is passed to the dialog.
            if (!videos.isEmpty()) {
                Video video = videos.get(0);
                addButton("پخش", v -> new player_dialog_movie(getContext(), video.getFileUrl(), details.getTitle(),
                        details.getVideosId(), video, videos, details, ad_video_link, ad_video).show());
            }
        } else {
            List<Season> seasons = details.getSeason();
            // s and e are zero-based list indexes, so the third episode of the first season is
            // stored with season_id 0 and position 2.
            for (int s = 0; s < seasons.size(); s++) {
                List<Episode> episodes = seasons.get(s).getEpisodes();
                for (int e = 0; e < episodes.size(); e++) {
                    Episode episode = episodes.get(e);
                    // These setters fill fields the server response leaves empty, before the
                    // button's lambda captures the episode.
                    episode.setseriesname(details.getTitle());
                    episode.setseason_id(s);
                    episode.setposition(e);
                    // Each lambda captures its own episode object, so every button opens the
                    // dialog for the episode it was made for.
                    addButton(episode.getEpisodesName(), v -> new player_dialog(getContext(), episode, seasons).show());
                }
            }
        }
    }

    /**
     * Buttons are appended in call order, so seasons appear in order, and episodes appear in order
     * within each season.
     */
    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }
}
