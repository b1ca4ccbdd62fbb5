/*
 * Lists video sources as buttons. For each source it looks up a saved playback position in Hawk
 * under "m_" plus the video file id, and shows an eye icon when that position is at least five
 * whole minutes. A click on the button is passed to the registered listener along with the row's
 * holder; with no listener set, clicks do nothing.
 */
package com.brabedex.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.tv.R;
import com.brabedex.tv.model.Video;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.OriginalViewHolder> {

    private List<Video> videos;
    private Context ctx;
    private String type;
    private OnItemClickListener mOnItemClickListener;
    /**
     * A single field that each bind overwrites, so it only holds the value of the row bound last.
     */
    Long savedPosition = null;

    public interface OnItemClickListener {
        void onItemClick(View view, Video obj, int position, OriginalViewHolder holder);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public ServerAdapter(Context ctx, List<Video> videos, String type) {
        this.videos = videos;
        this.ctx = ctx;
        this.type = type;
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_server_tv_item, parent, false);
        return new OriginalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {

        final Video m = videos.get(position);

        holder.serverNameTv.setText(m.getLabel());

        // saved playback position in milliseconds; mark as watched after more than 4 minutes
        savedPosition = Hawk.get("m_"+m.getVideoFileId());
        // Hidden first so a recycled holder does not keep the icon from an earlier row.
        holder.eyes.setVisibility(View.GONE);
        if (savedPosition != null){
            // Integer division drops the remainder: 299999 ms becomes 299 s, which is 4 minutes,
            // so no icon; 300000 ms is 5 minutes, which shows the icon.
            Long minute = ((savedPosition /1000)/60);
            if (minute > 4){
                holder.eyes.setVisibility(View.VISIBLE);
            }
        }


        holder.serverNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the one captured at bind time, so the item sent is whatever now
                    // sits at that index in videos.
                    mOnItemClickListener.onItemClick(v, videos.get(position), position, holder);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public Button serverNameTv;
        public ImageView eyes;

        public OriginalViewHolder(View view) {
            super(view);
            serverNameTv = view.findViewById(R.id.s_name_tv);
            eyes = view.findViewById(R.id.eyes);
        }
    }

}
