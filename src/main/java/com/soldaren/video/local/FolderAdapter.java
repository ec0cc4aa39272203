/*
 * Renders one RecyclerView row per folder, in the order of folderPaths, with a display name, the
 * number of items folderMap holds for that path, and an icon taken from the folder's first item.
 * The adapter only reads the collections it is given. The owner changes them and then sends notify
 * calls. A notify carrying the "count" payload rebinds just the count text, while any other bind
 * redraws the whole row. Row clicks are forwarded to a plain AdapterView.OnItemClickListener.
 */
package com.soldaren.video.local;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import com.bumptech.glide.DrawableTypeRequest;
import com.soldaren.common.DrawableRes;
import com.soldaren.common.image.ImageLoader;
import com.soldaren.common.net.StringUtil;
import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地文件夹列表的适配器
 */

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    /**
     * Folders whose path is in this list show the owner icon instead of a thumbnail, whether they
     * are empty or not.
     */
    private ArrayList<String> selectedPaths;
    private Map<String, ArrayList<BaseData>> folderMap; // 文件夹路径到其媒体文件列表的映射
    private ArrayList<String> folderPaths; // 文件夹路径列表，决定显示顺序
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The collections are stored as given, not copied, so later changes by the caller show up on
     * the next bind.
     */
    public FolderAdapter(Context context, ArrayList<String> selectedPaths, ArrayList<String> folderPaths, Map<String, ArrayList<BaseData>> folderMap) {
        this.context = context;
        this.selectedPaths = selectedPaths;
        this.folderPaths = folderPaths;
        this.folderMap = folderMap;
    }

    @Override
    public int getItemCount() {
        return folderPaths == null ? 0 : folderPaths.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        // Without both collections nothing is set, so a recycled holder keeps the content of the
        // row it showed before.
        if (folderPaths == null || folderMap == null) return;

        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, view, holder.getLayoutPosition(), view.getId());
                }
            }
        });

        String path = folderPaths.get(position);
        // Each path in folderPaths needs an entry in folderMap, because the size call below reads
        // this list directly.
        List<BaseData> mediaList = folderMap.get(path);


        // 设置文件夹的名称
        if (path.contains("Android/data/com.smile.gifmaker/cache/.video_cache")) {
            holder.nameText.setText("快手");
        } else if (path.contains("Android/data/com.ss.android.ugc.live/cache/video")){
            holder.nameText.setText("火山小视频");
        } else if (path.contains("Android/data/com.ss.android.ugc.aweme/cache/cache") || path.contains("Android/data/com.ss.android.ugc.aweme/cache/cachev2")) {
            holder.nameText.setText("抖音");
        } else if (path.contains("Android/data/cn.xiaochuankeji.tieba/cache/video-cache")) {
            holder.nameText.setText("最右");
        } else {
            // For "/sdcard/DCIM/Camera/", split drops the trailing empty section and the name
            // becomes "Camera". A path made only of slashes splits to an empty array and gets an
            // empty name.
            String[] pathSections = path.split("/");
            if (pathSections.length > 0) { // 取最后一个section作为这个文件夹的名字
                holder.nameText.setText(pathSections[pathSections.length - 1]);
            } else {
                holder.nameText.setText("");
            }
        }

        // 设置文件的个数
		holder.countText.setText(String.valueOf(mediaList.size()));

        // 用第一个媒体文件的缩略图作为文件夹图标
        if (mediaList.size() == 0) {
            boolean selected = selectedPaths.contains(path);
            holder.icon.setImageResource(selected ? DrawableResources.video_local_folder_owner :
                    DrawableRes.common_default_images_loading);
            return;
        }

        BaseData media = mediaList.get(0);
        String mediaUrl = null;
        // An item that is neither VideoData nor ImageData sets no icon, so the holder keeps its
        // previous image.
        if (media instanceof VideoData) {
            if (selectedPaths.contains(path)) {
                holder.icon.setImageResource(DrawableResources.video_local_folder_owner);
            } else {
                VideoData video = (VideoData)media;
				if (video.getThumb_url() == null) {// 没有缩略图时显示默认图
					holder.icon.setImageResource(DrawableRes.common_default_images_loading);
					return;
				}
                mediaUrl = video.getThumb_url();
                DrawableTypeRequest<File> builder = ImageLoader.loadImageFile(context, mediaUrl);
                // centerCrop makes Glide scale the image to fill the view and cut off what
                // overflows.
                builder.centerCrop();

				builder.into((holder.icon));
            }
        } else if (media instanceof ImageData) {
            if (selectedPaths.contains(path)) {
                holder.icon.setImageResource(DrawableResources.video_local_folder_owner);
            } else {
                ImageData image = (ImageData)media;
                if (image.getThumblink() == null) {// 没有缩略图时不加载
                    holder.icon.setImageResource(DrawableRes.common_default_images_loading);
                    return;
                }
                mediaUrl = image.getThumblink();
                DrawableTypeRequest<File> builder = ImageLoader.loadImageFile(context, mediaUrl);
                builder.centerCrop();

				builder.into((holder.icon));
			}
        }
	}

	/**
	 * RecyclerView calls this form for every bind. An empty payload list falls through to the full
	 * bind in the base class. A first payload equal to "count", ignoring case, rewrites only the
	 * count, and any other payload leaves the row unchanged. Only the first payload is read, and
	 * it is cast to String.
	 */
	@Override
	public void onBindViewHolder(FolderViewHolder holder, int position, List<Object> payloads) {
        if (folderPaths == null || folderMap == null) return;

		if (!payloads.isEmpty()) {
			if (StringUtil.equalsIgnoreCase((String)payloads.get(0), "count")) {
				// 只刷新文件的个数
				String path = folderPaths.get(position);
				List<BaseData> mediaList = folderMap.get(path);

	            // 设置文件的个数
	            holder.countText.setText(String.valueOf(mediaList.size()));
			}
		} else {
			super.onBindViewHolder(holder, position, payloads);
		}
	}

	@Override
	public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but without attaching lets the row take its layout params from
		// the RecyclerView, which attaches the row itself.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(LayoutResources.video_item_local_folder, parent, false);
		return new FolderViewHolder(view);
	}

    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView countText;

        public FolderViewHolder(View view) {
            super(view);

            icon = view.findViewById(IdResources.folder_icon_iv);
            nameText = view.findViewById(IdResources.folder_tv);
            countText = view.findViewById(IdResources.base_folder_tv);
        }
    }
}
