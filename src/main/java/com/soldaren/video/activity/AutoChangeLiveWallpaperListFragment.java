/*
 * Shows a three-column grid of saved videos for auto-changing live wallpaper, with a footer row
 * for adding more. loadVideoList drops entries whose files no longer exist and saves the trimmed
 * list through VideoHelper. It inserts the shared placeholderVideo when nothing is left. Drags,
 * dialog removals, picker results and bus events then change videoList or the adapter, and each
 * saves through VideoHelper except the two events, which only refresh the adapter. onCreateView
 * registers both bus events and onDestroyView unregisters them. onDestroyView also calls the
 * adapter's applyWallpaper.
 */
package com.soldaren.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.ui.dragswipe.DragAndSwipeCallback;

import app.wallpaper.video.R;
import app.resources.media.helper.VideoHelper;
import app.wallpaper.video.list.AutoChangeVideoAdapter;

import com.soldaren.common.event.EventBus;
import com.soldaren.common.event.EventListener;
import com.soldaren.common.event.EventMessage;
import com.soldaren.common.event.ListenerGroup;
import com.soldaren.common.net.AppDownloadTask;
import com.soldaren.common.net.DensityUtil;
import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.KeyboardUtil;
import com.soldaren.common.net.MarketLauncher;
import com.soldaren.common.net.StringUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.common.view.ActionDialog;
import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.VideoData;
import com.soldaren.video.local.LocalDataActivity;
import com.soldaren.video.local.LocalDataOption;
import com.soldaren.video.view.ItemDragListener;
import com.soldaren.video.view.SafeGridLayoutManager;
import com.soldaren.video.view.SpaceItemDecoration;
import com.soldaren.wpplugin.engine.config.ConfigData;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.engine.config.DownConfigData;

import java.util.ArrayList;
import java.util.List;

public class AutoChangeLiveWallpaperListFragment extends Fragment implements EventListener {
	/**
	 * Shared empty entry shown when no real video is listed; every check against it uses ==, so
	 * only this exact instance counts as the placeholder.
	 */
	public static VideoData placeholderVideo = new VideoData();
	private RecyclerView recyclerView;
	/**
	 * Built by loadVideoList and passed to the adapter, so the add event appends to this same list
	 * and then only notifies the adapter.
	 */
	private ArrayList<VideoData> videoList;
	private AutoChangeVideoAdapter adapter;
	private ItemTouchHelper itemTouchHelper;
	/**
	 * Filled in createFooterView from ConfigManager; it stays null without a config, and
	 * openMarketOrDownload then uses its own defaults.
	 */
	private DownConfigData downConfig;
	/**
	 * Read from the "enable" argument; 0 hides the footer's wallpaper row.
	 */
	private int enableFlag;
	
	/**
	 * Inflates the footer without attaching it, and loads downConfig as a side effect, so
	 * openMarketOrDownload sees the config only after this has run.
	 */
	private View createFooterView(int enable) {
		View footerView = LayoutInflater.from(getContext()).inflate(R.layout.video_item_auto_change_live_wallpaper_list_footer, recyclerView, false);
		View addPicFromLocalFl = footerView.findViewById(R.id.add_pic_from_local_fl);
		View addPicFromWallpaperRl = footerView.findViewById(R.id.add_pic_from_wallpaper_rl);
		ImageView wallpaperLogoIv = footerView.findViewById(R.id.wallpaper_logo_iv);
		TextView addPicFromWallpaperTv = footerView.findViewById(R.id.add_pic_from_wallpaper_tv);
		ConfigData configData = ConfigManager.getInstance().getConfig();
		if (configData != null) {
			downConfig = configData.getDown_data();
		}
		
		// The logo and label change only when the config sets the show flag; otherwise the
		// layout's own values stay.
		if ((downConfig != null) && (downConfig.isShow_hai_wallpaper())) {
			wallpaperLogoIv.setImageResource(R.mipmap.video_hai_wallpaper_data_icon);
			addPicFromWallpaperTv.setText("更多炫酷视频尽在嗨壁纸");
		}
		
		if (enable == 0) {
			addPicFromWallpaperRl.setVisibility(View.GONE);
		} else {
			addPicFromWallpaperRl.setVisibility(View.VISIBLE);
		}
		addPicFromLocalFl.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openLocalPicker();
					}
				});
		addPicFromWallpaperRl.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMarketOrDownload();
					}
				});

		return footerView;
	}
	
	/**
	 * Keeps only videos whose path still exists on disk, preserving their saved order.
	 */
	private void loadVideoList() {
		Bundle args = getArguments();
		enableFlag = args.getInt("enable", 0);
		List<VideoData> list = VideoHelper.getVideos();
		// With no saved list the result is empty and gets no placeholder, unlike the case where
		// every saved file is missing.
		if (list == null) {
			videoList = new ArrayList<>();
		} else {
			ArrayList<VideoData> trimmedList = new ArrayList<VideoData>();
			for (int i=0;i<list.size();i++) {
				VideoData videoData = list.get(i);
				if (FileUtils.isFileExists(videoData.getPath())) {
					trimmedList.add(videoData);
				}
			}
			// Saves only when something was dropped; for example, 3 saved entries with 1 missing
			// file leave 2, and those 2 are saved.
			if (trimmedList.size() != list.size()) { // 有文件已经被删除了，或者移到其他地方了
				VideoHelper.saveVideos(trimmedList);
			}
			videoList = trimmedList;
			// Every file missing gives an empty trimmed list, which is saved and then shown as the
			// single placeholder.
			if (videoList.size() == 0) {
				videoList.add(placeholderVideo);
			}
		}
	}
	
	/**
	 * position is captured when the dialog opens and is used as is when the confirm button is
	 * pressed.
	 */
	private void showRemoveDialog(final int position) {
		ActionDialog.Builder builder = new ActionDialog.Builder(getContext());
		builder.setTitle("提示");
		builder.setMessage("确定要移除该视频吗？");
		builder.setRightButton("取消", null);
		builder.setLeftButton("确定", new ActionDialog.ButtonListener() {
			@Override
			public void onClick(ActionDialog dialog) {
				if (adapter == null) {
					return;
				}
				
				// With more than one item the adapter removes the entry from the shared list, and
				// the shortened list is saved.
				if (videoList.size() > 1) {
					adapter.remove(position);
					VideoHelper.saveVideos(videoList);
				} else if (videoList.size() == 1) {
					videoList.set(0, placeholderVideo);
					adapter.notifyItemChanged(0);
					
					ArrayList<VideoData> list = new ArrayList<>();
					VideoHelper.saveVideos(list);
				}
				
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Tries an app market first, then a direct download, and shows a toast when neither is
	 * possible.
	 */
	private void openMarketOrDownload() {
		// Returns at once when ThreadUtils reports a frequent call, so repeated taps start
		// nothing.
		if (ThreadUtils.isFrequentCall()) {
			return;
		}
		String market_list = "oppo|vivo|huawei|xiaomi|lenovo|jinli|meizu|gdt|baidu|qh360|pp|anzhi";
		String packageName = "com.soldaren.wallpaper";
		boolean isDownEnable = false;
		boolean isMarketEnable = true;
		String down_url = "";
		String downName = "壁纸多多";
		// Values from the config replace the hardcoded market list, package and switches; the
		// market is on and download off by default.
		if (downConfig != null) {
			market_list = downConfig.getMarkets();
			down_url = downConfig.getDown_url();
			isDownEnable = downConfig.isDown_enable();
			isMarketEnable = downConfig.isMarket_enable();
			if (downConfig.isShow_hai_wallpaper()) {
				packageName = "com.duoduo.hiwallpaper";
				downName = "嗨壁纸";
			}
		}

		boolean success = false;
		if (isMarketEnable) {
			success = MarketLauncher.openAppMarket(packageName, market_list);
		}
		// Reached when the market is disabled or openAppMarket returns false; a download also
		// needs a non-empty URL.
		if (!success) {
			if (isDownEnable && !StringUtil.isEmpty(down_url)) {
				AppDownloadTask task = new AppDownloadTask(getActivity(), downName, packageName, down_url);
				task.execute();
			} else {
				ToastUtil.showShort("未找到应用市场，请安装应用市场!");
			}
		}
	}
	
	/**
	 * The enable value goes through arguments and is read back in loadVideoList.
	 */
	public static AutoChangeLiveWallpaperListFragment newInstance(int enable) {
		Bundle args = new Bundle();
		args.putInt("enable", enable);
		
		AutoChangeLiveWallpaperListFragment fragment = new AutoChangeLiveWallpaperListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	private void openLocalPicker() {
		ArrayList<BaseData> selectedData = new ArrayList<>();
		// Current videos go to the picker as preselected, except when the placeholder is first.
		if ((videoList.size() > 0) && (videoList.get(0) != placeholderVideo)) {
			selectedData.addAll(videoList);
		}
		// Request code 300 is the one onActivityResult checks; the type and limit values are
		// passed through unchanged.
		LocalDataActivity.start(this, 300, new LocalDataOption()
				         .setMode(LocalDataOption.Mode.SELECT)
				         .setType(254)
				         .setLimit(-1)
				         .setSelectedData(selectedData));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter.applyWallpaper();
		EventBus.getInstance().unregister("video_event_autochangelivewallpaperlist_adddata", this);
		EventBus.getInstance().unregister("video_event_autochangelivewallpaperlist_removedata", this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the adapter is built, because the adapter and the scroll position both
		// use videoList.
		loadVideoList();
		
		View rootView = inflater.inflate(R.layout.video_fragment_autochangelivewallpaperlist, container, false);
		recyclerView = rootView.findViewById(R.id.list_rv);

		SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(getContext(), 3);
		// Scrolls to the last video so the grid opens near the footer.
		layoutManager.scrollToPositionWithOffset(videoList.size() - 1, 0);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dipToPx(1.0F), DensityUtil.dipToPx(1.0F)));
		
		adapter = new AutoChangeVideoAdapter(videoList);
		
		View footerView = createFooterView(enableFlag);
		adapter.addFooterView(footerView);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapterTemp, View view, int position) {
				// Taps are ignored while the placeholder is the only cell.
				if ((videoList.size() == 1) && (videoList.get(0) == placeholderVideo)) {
					return;
				}
				KeyboardUtil.hideKeyboard(getContext());
				WallpaperDetailActivity.startFiltered(getContext(), position, videoList);
			}
		});
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				KeyboardUtil.hideKeyboard(getContext());
				if (view.getId() == R.id.delete_iv) {
					showRemoveDialog(position);
				}
			}
		});

		itemTouchHelper = new ItemTouchHelper(new DragAndSwipeCallback(adapter) {
			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}

			// A drag reorders videoList; the new order is kept, unless only the placeholder is
			// there.
			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
				if (!((videoList.size() == 1) && (videoList.get(0) == placeholderVideo))) {
					VideoHelper.saveVideos(videoList);
				}
			}
		});
		itemTouchHelper.attachToRecyclerView(recyclerView); // 开启拖动
		recyclerView.setAdapter(adapter);

		recyclerView.addOnItemTouchListener(new ItemDragListener(recyclerView) {
			@Override
			public void onItemSelected(RecyclerView.ViewHolder vh) {
			}
			
			@Override
			public void onItemLongPress(RecyclerView.ViewHolder vh) {
				if ((itemTouchHelper != null) && (adapter != null)) {
					itemTouchHelper.startDrag(vh);
				}
			}
		});
		// Registered once per view; onDestroyView removes both names.
		EventBus.getInstance().register("video_event_autochangelivewallpaperlist_adddata", this);
		EventBus.getInstance().register("video_event_autochangelivewallpaperlist_removedata", this);
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 300) {
			if (resultCode == Activity.RESULT_OK) { // 保存选择的动态壁纸
				ArrayList<VideoData> videoList = data.getParcelableArrayListExtra("key_select_datas");
				if (videoList != null) {
					VideoHelper.saveVideos(videoList);
					if (adapter != null) {
						adapter.setVideos(videoList);
					}
				}
			}
		}
	}
	
	@Override
	public void onEvent(ListenerGroup group, EventMessage msg) {
		switch (msg.getName()) {
			case "video_event_autochangelivewallpaperlist_adddata": {
				if ((videoList == null) || (adapter == null)) {
					return;
				}
				
				Bundle bundle = msg.getBundle();
				if (bundle == null) {
					return;
				}

				VideoData videoData = bundle.getParcelable("params_video_data");
				if (videoData == null) {
					return;
				}
				// The duplicate check uses VideoData.equals, which matches on a nonzero dataid or
				// a case-insensitive path.
				if (!videoList.contains(videoData)) {
					// The placeholder is cleared before the first real video is added, so the two
					// never show together.
					if ((videoList.size() > 0) && (videoList.get(0) == placeholderVideo)) {
						videoList.clear();
					}
					videoList.add(videoData);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			// The remove event only redraws; it neither changes videoList nor saves.
			case "video_event_autochangelivewallpaperlist_removedata": {
				if (adapter == null) {
					return;
				}
				adapter.notifyDataSetChanged();
				break;
			}
			
			default:
				break;
		}
	}
}
