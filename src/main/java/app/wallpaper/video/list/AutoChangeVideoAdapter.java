/*
 * Shows the video wallpapers of the auto-change list as draggable grid cells that can be deleted.
 * Each bind sizes the thumbnail, hides the cell whose item is the fragment's placeholder video,
 * and loads the thumbnail file into the image view. setVideos diffs a new list against mData by
 * data id, and removeItem deletes one row. After a drag or a removal, every row is marked changed
 * with the decoration payload, which onBindViewHolder turns away, so no row is rebound.
 */
package app.wallpaper.video.list;

import android.app.Service;
import android.os.Vibrator;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resources.IdResources;
import app.resources.LayoutResources;

import com.bumptech.glide.DrawableTypeRequest;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.image.ImageLoader;
import com.soldaren.common.net.DensityUtil;
import com.soldaren.common.net.ScreenUtil;
import com.soldaren.video.activity.AutoChangeLiveWallpaperListFragment;
import com.soldaren.video.bean.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动换壁纸，视频类列表 adapter
 */
public class AutoChangeVideoAdapter extends BaseItemDraggableAdapter<VideoData, BaseViewHolder> {

    public AutoChangeVideoAdapter(List<VideoData> data) {
        super(LayoutResources.video_item_auto_change_live_wallpaper_list, data);
    }

    private void bindVideo(BaseViewHolder holder, int position, VideoData videoData) {
        //图片高度动态计算
        ImageView pic = holder.getView(IdResources.pic_iv);
        ViewGroup.LayoutParams layoutParams = pic.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is one third of the screen width less two 1dp gaps, divided by 0.656. For
        // example, on a 1080px screen at 3px per dp, (1080 - 6) / 3 = 358, and 358 / 0.656
        // truncates to 545px.
        layoutParams.height = (int) ((ScreenUtil.getScreenWidth() - DensityUtil.dipToPx(1.0F) * 2) / 3 / 0.656f);
        pic.setLayoutParams(layoutParams);

        // 与当前项相同时不显示
        if (AutoChangeLiveWallpaperListFragment.placeholderVideo == videoData) {
            // The match is by reference. The size is set before this return, so the hidden cell
            // still holds its place, and INVISIBLE rather than GONE keeps its space.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // A recycled holder may have been hidden as the placeholder, so visibility is restored on
        // every other bind.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.setVisible(IdResources.pic_iv, true);
        holder.setVisible(IdResources.pic_shade_view, true);
        holder.setVisible(IdResources.video_detail_tv, true);
        holder.setVisible(IdResources.delete_iv, true);

        // Clicks on the delete icon are reported through the base adapter's child click listener.
        holder.addOnClickListener(IdResources.delete_iv);

        String thumbPath = videoData.getThumb_url();
        DrawableTypeRequest<File> builder = ImageLoader.loadImageFile(mContext, thumbPath);
        builder.centerCrop();
        builder.into(pic);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked. The decoration payload that onItemDragEnd and removeItem pass
        // skips a full rebind.
        if (payloads.size() > 0) {
            if (payloads.get(0).equals("payloads_item_decoration"))
                return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoData videoData) {
        // A null item leaves the holder as it was, with nothing reset.
        if (videoData != null) {
            bindVideo(helper, helper.getLayoutPosition(), videoData);
        }
    }

    /**
     * Null or empty input is ignored, so this cannot empty the list. Rows count as the same, and
     * as unchanged, when their data ids match, so a row whose other fields changed is not redrawn.
     */
    public void setVideos(final ArrayList<VideoData> videos) {
        if (videos != null && !videos.isEmpty()) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getNewListSize() {
                    return videos.size();
                }

                @Override
                public int getOldListSize() {
                    return mData.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return mData.get(oldItemPosition).getDataid() == videos.get(newItemPosition).getDataid();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return mData.get(oldItemPosition).getDataid() == videos.get(newItemPosition).getDataid();
                }


            });

            diffResult.dispatchUpdatesTo(this);

            // mData is replaced only after the diff is computed, because the callback reads mData as
            // the old list.
            mData.clear();
            mData.addAll(videos);
        }
    }

    /**
     * Clears the highlight set in onItemDragStart, then marks every row changed with the
     * decoration payload. onBindViewHolder stops at that payload, so the rows are not rebound.
     */
    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        super.onItemDragEnd(viewHolder);
        viewHolder.itemView.setSelected(false);
        notifyItemRangeChanged(0, getItemCount(), "payloads_item_decoration");
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        super.onItemDragStart(viewHolder);
        viewHolder.itemView.setSelected(true);

        // A 10 ms buzz confirms the drag; the service may be absent, hence the null check.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(10);
        }
    }

    /**
     * Positions at or past the end are ignored. After the removal, every remaining row gets the
     * decoration payload, which skips rebinding.
     */
    public void removeItem(int position) {
        int itemCount = getItemCount();
        if (position >= itemCount)
            return;
        notifyItemRemoved(position);
        mData.remove(position);
        notifyItemRangeChanged(0, getItemCount(), "payloads_item_decoration");
    }

    /**
     * Only clears the image loader's memory cache.
     */
    public void applyWallpaper() {
        // 清空缓存
        ImageLoader.clearMemory(mContext);
    }
}
