/*
 * Binds a list of VideoData to cells that show the item's name and a cover loaded through
 * ImageLoader. A tap reports the item and its current position to the listener. setData replaces
 * the list and redraws every cell. After release, taps reach no listener.
 */
package com.soldaren.wpplugin.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.soldaren.common.image.ImageLoader;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended videos of the control panel: cover and name, a tap reports the item.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {

    private Context context;
    /**
     * Never null, because setData replaces a null argument with an empty list, so getItemCount can
     * always read it.
     */
    private List<VideoData> data = new ArrayList<>();
    private RecyclerItemClick.Listener<VideoData> listener;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(RecyclerItemClick.Listener<VideoData> listener) {
        this.listener = listener;
    }

    public void setData(List<VideoData> list) {
        // The given list itself is kept, not copied, so later changes the caller makes to it
        // appear at the next bind.
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public List<VideoData> getData() {
        return data;
    }

    public void release() {
        listener = null;
        context = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wpplugin_item_video_control_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoData video = data.get(position);
        holder.nameTv.setText(video.getName());
        // ImageLoader can return null. In that case the image view is left as it is.
        DrawableTypeRequest<String> request = ImageLoader.loadImage(context, video.getThumb_url());
        if (request != null) {
            request.into(holder.iconIv);
        }
        // The position is read when the tap happens, not when the cell was bound, so an item that
        // moved after binding is still reported correctly. NO_POSITION, which appears during a
        // pending update, is ignored.
        holder.itemView.setOnClickListener(view -> {
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onItemClick(data.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.video_icon_iv);
            nameTv = itemView.findViewById(R.id.video_name_tv);
        }
    }
}
