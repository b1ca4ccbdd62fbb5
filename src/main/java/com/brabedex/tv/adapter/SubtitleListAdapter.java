/*
 * Shows subtitles in a RecyclerView, one button per entry labelled with its language, and forwards
 * clicks to a listener that the caller sets. getItemCount and onBindViewHolder read the list
 * passed to the constructor live, so a change to that list needs a notify call on the adapter. A
 * click made while no listener is set does nothing.
 */
package com.brabedex.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.tv.R;
import com.brabedex.tv.model.Subtitle;

import java.util.List;

/**
 * One button per subtitle, showing its language. A click passes the subtitle to the listener.
 */
public class SubtitleListAdapter extends RecyclerView.Adapter<SubtitleListAdapter.SubtitleViewHolder> {

    private List<Subtitle> items;
    private OnSubtitleItemClickListener listener;

    /**
     * Receives the clicked view, the bound subtitle, its adapter position at bind time, and the
     * holder.
     */
    public interface OnSubtitleItemClickListener {
        void onSubtitleItemClick(View view, Subtitle obj, int position, SubtitleViewHolder holder);
    }

    /**
     * The context is not kept, and items is stored by reference rather than copied.
     */
    public SubtitleListAdapter(Context ctx, List<Subtitle> items) {
        this.items = items;
    }

    public void setListener(OnSubtitleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_server_tv_item, parent, false);
        return new SubtitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubtitleViewHolder holder, final int position) {
        final Subtitle obj = items.get(position);
        holder.subtitleNameTv.setText(obj.getLanguage());
        // The lambda captures position as it was at bind time. After an insert or removal without
        // a rebind, the listener gets the old index.
        holder.subtitleNameTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubtitleItemClick(v, obj, position, holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public Button subtitleNameTv;

        public SubtitleViewHolder(View view) {
            super(view);
            subtitleNameTv = view.findViewById(R.id.s_name_tv);
        }
    }
}
