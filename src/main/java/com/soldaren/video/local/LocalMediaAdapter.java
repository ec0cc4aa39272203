/*
 * Adapts local images and videos to a grid. It keeps one full list plus video-only and image-only
 * lists, and filterMode chooses which one is shown (11 all, 12 videos, 13 images). Videos bind a
 * duration and a cover URI, and images load a file thumbnail through ImageLoader. The check icon
 * adds to or removes from the selectedItems list given to the constructor, capped by maxSelect,
 * and notifies a SelectionListener. Video holders are indexed by URL so that cover-change events
 * from the EventBus can update the matching cell.
 */
package com.soldaren.video.local;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.DrawableRes;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.wallpaper.video.list.ItemViewHolder;
import com.bumptech.glide.DrawableTypeRequest;
import com.soldaren.common.image.ImageLoader;
import com.soldaren.common.net.ScreenUtil;
import com.soldaren.common.net.StringUtil;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.common.event.EventBus;
import com.soldaren.common.event.EventListener;
import com.soldaren.common.event.EventMessage;
import com.soldaren.common.event.ListenerGroup;
import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalMediaAdapter extends RecyclerView.Adapter<ItemViewHolder> implements EventListener {
	private Context context;
	
	// 整体数据
	private List<BaseData> allItems;
	// 图片和视频区分
	private ArrayList<BaseData> videoItems; // 本地视频数据
	private ArrayList<BaseData> imageItems; // 本地图片数据
	private Map<String, ItemViewHolder> holdersByUrl; // key为视频的url, value为视频所在的item，外界数据改变时，可以直接根据url获取到对应的item
	/**
	 * Given by the caller and changed through add and remove; when it is null, selection is turned
	 * off.
	 */
	private ArrayList<BaseData> selectedItems; // 选的图片或者是视频
	private AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * getItemCount, onBindViewHolder and getItemViewType all index the list this value picks.
	 */
	private int filterMode; // 过滤图片的类型，主要是视频、图片
	private int columns = 3; // 一行显示3个
	private float aspectRatio = 1.0f; // 宽高比1:1
	private boolean multiSelect; // 是否可以多选，如果是单选，还可以起到隐藏某个选择框的作用
	/**
	 * Zero or less means no cap, because the click handlers only check it when it is positive.
	 */
	private int maxSelect; // 最大选多少个
	
	// 图片选择监听
	private SelectionListener selectionListener;
	
	// 图片选择监听
	public interface SelectionListener {
		void onSelectionChanged(int position);
	}
	
	public LocalMediaAdapter(Context context, boolean multiSelect, ArrayList<BaseData> selectedItems, int maxSelect){
		this.context = context;
		this.multiSelect = multiSelect;
		this.selectedItems = selectedItems;
		this.maxSelect = maxSelect;
		
		filterMode = 11;
		allItems = new ArrayList<>();
		videoItems = new ArrayList<>();
		imageItems = new ArrayList<>();
		holdersByUrl = new HashMap<>();
		
		// Registered at construction; unregisterEvents undoes it.
		EventBus.getInstance().register("video_event_local_video_changed", this); // 视频封面异步生成后，需要改变下封面的显示
	}
	
	@Override
	public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		int layoutId;
		// 1 for video and 2 for image, as getItemViewType returns them; type 0, an item of neither
		// class, throws here.
		if (viewType == 1){
			layoutId = LayoutResources.video_item_local_video;
		}else if(viewType == 2){
			layoutId = LayoutResources.video_item_local_pic;
		}else{
			throw new RuntimeException();
		}
		
		return ItemViewHolder.create(context, parent, layoutId);
	}
	
	/**
	 * 绑定图片数据
	 * @param holder
	 * @param data
	 */
	private void bindImage(final ItemViewHolder holder, final ImageData data){
		// 照片
		final ImageView imageView = holder.findView(IdResources.pic_iv); // 图片
		final ImageView checkBox = holder.findView(IdResources.check_iv); // 图片选择框
		// 计算 view 的大小
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Cell width is the screen width divided by columns, and height is width divided by
		// aspectRatio; with the defaults on a 1080 px screen that is 360 × 360.
		layoutParams.width = ScreenUtil.getScreenWidth() / columns;
		layoutParams.height = (int)(layoutParams.width / aspectRatio);
		imageView.setLayoutParams(layoutParams);
		
		// 设置选择框点击事件
		checkBox.setVisibility(!multiSelect || maxSelect == 1 ? View.GONE : View.VISIBLE); // 最多只能选择一张图片时，隐藏这个选择框
		// The listener is set again on every bind so that a recycled holder acts on its current
		// data.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 多选模式下，才触发图片的选择
				if (multiSelect && selectedItems != null){
					// 图片的选中、反选，以及最大数限制
					if (holder.itemView.isSelected()){
						holder.itemView.setSelected(false);
						selectedItems.remove(data);
					}else{
						// Example with maxSelect 9: checking a tenth item shows a toast and leaves
						// the selection unchanged; with maxSelect 0 nothing is refused.
						if (maxSelect > 0 && selectedItems.size() >= maxSelect){
							ToastUtil.showShort("最多选择"+maxSelect+"个图片或视频");
							return;
						}else{
							holder.itemView.setSelected(true);
							selectedItems.add(data);
						}
					}
					
					// 更新选中的背景色
					if (selectionListener != null){
						selectionListener.onSelectionChanged(holder.getLayoutPosition());
					}
				}
			}
		});
		
		// 根据已选中的数据设置选中状态
		if (selectedItems != null){
			holder.itemView.setSelected(selectedItems.contains(data) == true);
		}

		// 图片显示的修改; the selection above is set on every bind, the picture only when it changes
		if(data.getThumblink()!=null
			&& (imageView.getTag(IdResources.pic_iv) == null || !StringUtil.equalsIgnoreCase(imageView.getTag(IdResources.pic_iv).toString(), data.getThumblink()))){
			String path = data.getThumblink();
			DrawableTypeRequest<File> builder = ImageLoader.loadImageFile(context, path);
			builder.centerCrop();
			builder.into(imageView);
			
			// Glide keeps its request in the view's plain tag, so the link goes under a key.
			imageView.setTag(IdResources.pic_iv, data.getThumblink());
		}
	}
	
	/**
	 * 绑定视频数据
	 *
	 * @param holder
	 * @param data
	 */
	private void bindVideo(final ItemViewHolder holder, final VideoData data) {
		ImageView imageView = holder.findView(IdResources.pic_iv);
		final ImageView checkBox = holder.findView(IdResources.check_iv);
		TextView videoDetailtv = holder.findView(IdResources.video_detail_tv);
		
		// 计算 view 的大小
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = ScreenUtil.getScreenWidth() / columns;
		layoutParams.height = (int)(layoutParams.width / aspectRatio);
		imageView.setLayoutParams(layoutParams);
		
		// 设置视频参数
		videoDetailtv.setText(String.format(Locale.getDefault(), "%d:%02d", data.getDuration() / 1000 / 60, (data.getDuration() / 1000) % 60));
		// Unlike the image check box, this one stays visible when maxSelect is 1.
		checkBox.setVisibility(!multiSelect ? View.GONE : View.VISIBLE);
		
		// 设置选择框点击事件
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (multiSelect && selectedItems != null){
					// 视频 选中、复选逻辑处理
					if (holder.itemView.isSelected()) {
						holder.itemView.setSelected(false);
						selectedItems.remove(data);
					} else {
						if (maxSelect > 0 && selectedItems.size() >= maxSelect) {
							ToastUtil.showShort("最多选择" + maxSelect + "个图片或视频");
							return;
						}else{
							holder.itemView.setSelected(true);
							selectedItems.add(data);
						}
					}
					
					// 更新选中的背景色
					if (selectionListener != null){
						selectionListener.onSelectionChanged(holder.getLayoutPosition());
					}
				}
			}
		});
		
		// 根据已选中的数据设置选中状态
		if (selectedItems != null) {
			holder.itemView.setSelected(selectedItems.contains(data));
		}
		
		// 记录封面地址，后续方便修改该封面
		imageView.setTag(data.getUrl());
		// A recycled holder also stays listed under earlier URLs; the tag check in onEvent rejects
		// those entries.
		holdersByUrl.put(data.getUrl(), holder);
		if (data.getThumb_url() == null) {
			imageView.setImageResource(DrawableRes.common_default_images_loading);
		}else{
			imageView.setImageURI(Uri.parse(data.getThumb_url()));
		}
	}
	
	@Override
	public int getItemCount() {
		if (videoItems == null || imageItems == null || allItems == null){
			return 0;
		}
		
		// 过滤图片的类型，主要是视频、图片
		int count = 0;
		// The count is the size of whichever list the filter selects, so positions always index
		// that list.
		if (filterMode == 12){
			count = videoItems.size();
		}else if(filterMode == 13){
			count = imageItems.size();
		}else{
			count = allItems.size();
		}
		
		return count;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		itemClickListener = onItemClickListener;
	}
	
	/**
	 * 绑定数据
	 *
	 * @param holder
	 * @param position
	 */
	@Override
	public void onBindViewHolder(final ItemViewHolder holder, int position) {
		if (videoItems == null || imageItems == null || allItems == null){
			return;
		}
		
		BaseData data = null;
		// 过滤图片的类型，主要是视频、图片
		if (filterMode == 12){
			data = videoItems.get(position);
		}else if(filterMode == 13){
			data = imageItems.get(position);
		}else{
			data = allItems.get(position);
		}
		
		if (data == null) {
			return;
		}
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null){
					// Passes the current layout position rather than the bound one, the view id as
					// the id, and null for the parent.
					itemClickListener.onItemClick(null, view, holder.getLayoutPosition(), view.getId());
				}
			}
		});
		
		// 处理本地图片和视频同时显示的情形
		if(getItemViewType(position) == 1 && data instanceof VideoData){
			bindVideo(holder, (VideoData) data);
		}else if(getItemViewType(position) == 2 && data instanceof ImageData){
			bindImage(holder, (ImageData) data);
		}
	}
	
	/**
	 * 部分刷新，payloads是事件type
	 *
	 * @param holder
	 * @param position
	 * @param payloads
	 */
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
		// 如果payloads内部有值，证明只修改了部分变量，需要将指定的ui部分发生修改
		if (payloads.isEmpty()) {
			// With no payload the default path runs, which for a RecyclerView adapter calls the
			// two-argument full bind.
			super.onBindViewHolder(holder, position, payloads);
		}else{
			// Only the first payload is read, and only "check" in any case is handled; it updates
			// the selected state without reloading the image.
			if (StringUtil.equalsIgnoreCase((String) payloads.get(0), "check")
				&& selectedItems != null && videoItems != null && imageItems != null && allItems != null) {
				if (filterMode == 12){
					holder.itemView.setSelected(selectedItems.contains(videoItems.get(position)));
				}else if(filterMode == 13){
					holder.itemView.setSelected(selectedItems.contains(imageItems.get(position)));
				}else{
					holder.itemView.setSelected(selectedItems.contains(allItems.get(position)));
				}
			}
		}
	}
	
	/**
	 * 收到视频数据变化的消息，并根据新的封面地址，更新ui
	 *
	 * @param targetEventGroup
	 * @param event
	 */
	@Override
	public void onEvent(ListenerGroup targetEventGroup, EventMessage event) {
		// 监听视频数据变化
		if (event.getName().equalsIgnoreCase("video_event_local_video_changed")) {
			Bundle bundle = event.getBundle();
			if (bundle == null || holdersByUrl == null) {
				return;
			}
			
			// 获取参数
			VideoData data = bundle.getParcelable("key_params_video_data");
			if (data == null || data.getUrl() == null) {
				return;
			}

			// 获取对应的item
			ItemViewHolder holder = holdersByUrl.get(data.getUrl());
			if (holder == null) {
				return;
			}

			// 根据最新数据更新相应的ui
			ImageView imageView = holder.findView(IdResources.pic_iv); // 图片
			if (imageView == null || imageView.getTag() == null || !imageView.getTag().toString().equalsIgnoreCase(data.getUrl())) {
				return;
			}
			
			TextView videoDetailtv = holder.findView(IdResources.video_detail_tv);
			if (videoDetailtv != null){
				videoDetailtv.setText(String.format(Locale.getDefault(), "%d:%02d", data.getDuration() / 1000 / 60, (data.getDuration() / 1000) % 60));
			}
			
			if (data.getThumb_url() == null) {
				imageView.setImageResource(DrawableRes.common_default_images_loading);
			}else{
				imageView.setImageURI(Uri.parse(data.getThumb_url()));
			}
		}
	}
	
	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}
	
	/**
	 * Adds to the full list and to the matching per-type list but does not notify the
	 * RecyclerView; items of any other class stay only in allItems.
	 */
	public void addItems(ArrayList<BaseData> items) {
		if (allItems == null || videoItems == null){
			return;
		}
		
		allItems.addAll(items);
		for (BaseData item : items) {
			if (item instanceof VideoData){
				videoItems.add(item);
			}else if(item instanceof ImageData){
				imageItems.add(item);
			}else{
				continue;
			}
		}
	}
	
	/**
	 * Replaces all three lists, and null leaves them empty; like addItems it sends no
	 * notification.
	 */
	public void setItems(List<BaseData> items) {
		if (allItems == null || videoItems == null || imageItems == null){
			return;
		}
		
		allItems.clear();
		videoItems.clear();
		imageItems.clear();
		if (items == null) {
			return;
		}
		
		for (BaseData item : items) {
			if (item instanceof VideoData){
				videoItems.add(item);
			}else if(item instanceof ImageData){
				imageItems.add(item);
			}
			allItems.add(item); // 顺序和传入的items顺序一致
		}
	}
	
	/**
	 * 照片和视频分类型：1 视频，2 图片
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		// Returns 0 while there is no data, a type onCreateViewHolder does not accept.
		if (allItems == null){
			return 0;
		}
		
		// 过滤照片或视频
		if (filterMode == 12){
			return 1;
		}else if(filterMode == 13){
			return 2;
		}
		
		// 如果都有的，需要判断图片类型
		if (allItems.get(position) instanceof VideoData){
			return 1;
		}else if (allItems.get(position) instanceof ImageData){
			return 2;
		}else{
			return 0;
		}
	}
	
	// ---- 退出页面时注销监听器 ----
	public void unregisterEvents() {
		EventBus.getInstance().unregister("video_event_local_video_changed", this);
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public ArrayList<BaseData> getImageItems() {
		return imageItems;
	}
	
	public ArrayList<BaseData> getVideoItems() {
		return videoItems;
	}
	
	/**
	 * 设置需要显示list item
	 * @param mode 12 视频， 13图片
	 */
	public void setFilterMode(int mode) {
		if (filterMode == mode){
			return;
		}
		
		filterMode = mode;
		notifyDataSetChanged(); // 刷新列表
	}
}
