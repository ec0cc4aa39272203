/*
 * Runs a local image and video browser and picker. It reads a LocalDataOption from the launching
 * intent, derives the title and tab labels from its type and mode, and builds a list fragment and
 * a folder fragment. It then starts a LocalMediaScanner whose ScanCallback sends each batch of
 * found items to both fragments, and to an opened folder list if there is one. Batches that arrive
 * before the fragments are ready are buffered and replayed later. Opening a folder shows a third
 * list fragment in a separate container, and finish() closes that first before it ends the screen.
 */
package com.soldaren.video.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources.IdResources;
import app.resources.LayoutResources;
import com.soldaren.common.net.DensityUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.view.ActionDialog;
import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.VideoData;
import com.soldaren.video.view.FixViewPager;
import com.soldaren.video.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Locale;

public class LocalDataActivity extends AppCompatActivity {
	private TextView titleView;
	
	private FixViewPager viewPager; // 图片、视频两个tab合并到一起
	private View scanLayout; // 扫描提醒部分
	private View scanBottomLine; // 扫描提醒部分的底部分割线
	private TextView scanText; // 扫描时背景文案
	private FrameLayout folderListLayout; // 展开文件夹列表
	
	/**
	 * Set once in initOption and never null afterwards, because a default is built when the intent
	 * carries none.
	 */
	private LocalDataOption option;
	private String title = null;
	/**
	 * Always holds two labels after initOption, and TabPagerAdapter takes its page count from this
	 * length.
	 */
	private String[] tabTitles = null;
	
	private LocalListFragment localFragment = null; // 底部的tab，用来显示所有的图片或者视频数据
	private LocalFolderFragment folderFragment = null; // 底部的tab，用来显示所有的文件夹列表
	/**
	 * Non-null only while a folder is open; finish() and the scan callback check it to decide
	 * whether to close the overlay and whether to forward items to it.
	 */
	private LocalListFragment folderListFragment = null; // 点击某个文件夹后，要显示该文件夹里面所有的图片或视频
	
	private LocalMediaScanner scanner = null; // 扫描图片和视频
	/**
	 * Created by the scan callback when the first video is found, and quit in onDestroy.
	 */
	private VideoProcessThread thumbnailTask = null; // 获取视频封面
	
	private Activity activity;
	
	private class TabPagerAdapter extends FragmentPagerAdapter {
		private String[] titles;
		
		TabPagerAdapter(FragmentManager fm, String[] titles){
			super(fm);
			this.titles = titles;
		}
		
		@Override
		public int getCount() {
			if (titles == null){
				return 0;
			}
			return titles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		/**
		 * Position 0 is the list tab and 1 is the folder tab; any other position falls back to the
		 * list fragment. These are the instances built in initOption, the same ones the scan
		 * callback feeds.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == 0){
				return localFragment;
			} else if(position == 1){
				return folderFragment;
			}
			
			return localFragment;
		}
		
	}
	
	/**
	 * part 为 2 时，展开某个文件夹，显示该文件夹中所有的图片或视频；part 为 1 时，收起文件夹列表，
	 * 并将 folderListFragment 的过滤类型(FilterMode)同步到 localFragment 中，刷新其选中状态
	 * @param part 1：收起文件夹，2：展开文件夹
	 * @param title
	 * @param dirPath
	 * @param medias
	 */
	private void switchFolderView(int part, String title, String dirPath, ArrayList<BaseData> medias) {
		// Does nothing until initViews has looked up the title view and folder container, or while
		// localFragment is still missing.
		if (titleView != null && folderListLayout != null ){
			if (localFragment == null){
				return;
			}
			switch (part) {
				case 1:
					titleView.setText(title);
					folderListLayout.setVisibility(View.GONE);
					// Closing with no folder open, as initViews does on the first run, only sets
					// the title and hides the container.
					if (folderListFragment != null){
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.remove(folderListFragment); // 删除掉应该就行了吧
						transaction.commitAllowingStateLoss();
						
						// folderListFragment 中过滤图片的类型，主要是视频、图片，这个在 localFragment 中也需要应用起来
						localFragment.setFilterMode(folderListFragment.getFilterMode());
						// Items may have been checked inside the folder view, so the main list
						// re-applies its selected states.
						localFragment.refreshSelection();
						folderListFragment = null;
					}
					break;
				case 2:
					titleView.setText(title);
					folderListLayout.setVisibility(View.VISIBLE);
					// The folder list starts with the main list's current filter and only the
					// items of the opened directory.
					folderListFragment = LocalListFragment.newInstance(option, localFragment.getFilterMode(), dirPath, medias, option.selectedData);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					// Replacing rather than adding keeps at most one folder list in the container.
					transaction.replace(IdResources.folder_list_fl, folderListFragment, folderListFragment.getClass().getName());
					transaction.commitAllowingStateLoss();
					break;
			}
		}
	}
	
	/**
	 *
	 * @param fragment
	 * @param requestCode
	 * @param option 该activity所需要的多个参数都放在了LocalDataOption这个类对象去
	 */
	public static void start(Fragment fragment, int requestCode, LocalDataOption option) {
		// 设置参数
		Intent intent = new Intent(fragment.getActivity(), LocalDataActivity.class);
		// The key must match the one initOption reads back.
		intent.putExtra("key_local_data_option", option);
		
		// 打开选择界面
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 该Activity需要的参数有多个，需要封装成option
	 */
	private void initOption(){
		option = getIntent().getParcelableExtra("key_local_data_option");
		if (option == null){
			option = new LocalDataOption();
		}
		
		// 获取界面标题
		switch (option.type) {
			case 252: { // 图片和视频
				if (option.mode == LocalDataOption.Mode.SELECT){
					title = "选择图片和视频";
				}else{
					title = "本地图片和视频";
				}
				
				tabTitles = new String[] {
					"相册",
					"文件夹"
				};
				break;
			}
			case 254: { // 视频
				if (option.mode == LocalDataOption.Mode.SELECT){
					title = "选择视频";
				}else{
					title = "本地视频";
				}
				
				tabTitles = new String[] {
					"视频",
					"文件夹"
				};
				break;
			}
			case 253: // 图片
			default: {
				if (option.mode == LocalDataOption.Mode.SELECT){
					title = "选择图片";
				}else{
					title = "本地图片";
				}
				
				tabTitles = new String[] {
					"图片",
					"文件夹"
				};
				break;
			}
		}
		
		// 初始化扫描对象
		scanner = new LocalMediaScanner(activity, option.type); // 指定了你要查找什么样的图片或视频
		
		// 创建fragment，option.selectedData 为当前已选中的数据
		localFragment = LocalListFragment.newInstance(option, 11, null, null, option.selectedData); // 过滤类型 11：全部，12：视频，13：图片
		folderFragment = LocalFolderFragment.newInstance(option);
	}
	
	private void initViews(){
		PagerSlidingTabStrip tabs = findViewById(IdResources.tab_view);
		viewPager = findViewById(IdResources.pager_vp);
		scanLayout = findViewById(IdResources.scan_rl); // 扫描提醒部分
		scanBottomLine = findViewById(IdResources.line_scan_bottom_view); // 扫描提醒部分的底部分割线
		scanText = findViewById(IdResources.scan_tv); // 扫描时背景文案
		folderListLayout = findViewById(IdResources.folder_list_fl); // 展开文件夹列表
		
		titleView = findViewById(IdResources.title_name_tv);
		// No folder is open yet, so this only sets the title and hides the folder container.
		this.switchFolderView(1, title, null, null);
		
		// -- 配置tab 和 viewPager 的展示效果开始 --
		tabs.setShouldExpand(true);
		tabs.setIndicatorWidthPadding(DensityUtil.dipToPx(20f));
		
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), tabTitles);
		viewPager.setAdapter(pagerAdapter);
		tabs.setViewPager(viewPager);
		// Opens on the list tab; startScan moves to the folder tab when an initial folder is
		// given.
		viewPager.setCurrentItem(0);
		// -- 配置tab 和 viewPager 的展示效果 结束--
		
		findViewById(IdResources.title_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the overridden finish, so the back button closes an open folder
				// before it leaves the screen.
				LocalDataActivity.this.finish();
			}
		});
	}
	
	/**
	 * Passes scanner callbacks to the fragments. ready turns true the first time a batch reaches
	 * fragments that are fully created. Until then batches wait in pendingItems, and onFinished
	 * polls through checkReady.
	 */
	private class ScanCallback extends LocalMediaScanner.ScanListener {
		private boolean ready = false;
		private int retryCount = 0;
		private ArrayList<BaseData> pendingItems;
		
		@Override
		void onCountReady(int totalCount) {
			super.onCountReady(totalCount);
			// Shows the scanning banner with progress starting at 0 of totalCount.
			if (scanLayout != null && scanBottomLine != null && scanText != null){
				scanLayout.setVisibility(View.VISIBLE);
				scanBottomLine.setVisibility(View.VISIBLE);
				scanText.setText(String.format(Locale.getDefault(), "正在扫描... (%d/%d)", 0, totalCount));
			}
			
			if (localFragment != null && folderFragment != null){
				localFragment.hideEmptyPrompt(totalCount);
				folderFragment.hideEmptyPrompt(totalCount);
				
				// 如果存在folder_list_fl ，也需要更新它
				if (folderListFragment != null){
					folderListFragment.hideEmptyPrompt(totalCount);
				}
			}
		}
		
		@Override
		void onItemsFound(ArrayList<BaseData> items, int totalCount, int scannedCount) {
			// fragment 尚未就绪时，先缓存扫描结果
			if (totalCount == 0 || localFragment == null || folderFragment == null
				|| !localFragment.isViewCreated() || !folderFragment.isLoaded()){
				if (pendingItems == null){
					pendingItems = new ArrayList<>();
				}
				pendingItems.addAll(items);
				return;
			}
			
			ready = true;
			// The identity check matters because checkReady replays by passing the buffer itself,
			// which would otherwise be prepended to itself.
			if (pendingItems != null && items != pendingItems){
				if (items == null){
					items = new ArrayList<>();
				}
				// Buffered items go in front so that the order of discovery is kept.
				items.addAll(0, pendingItems);
			}
			// The buffer is merged once; later batches come without it.
			pendingItems = null;
			
			// 首先更新当前进度，免得用户焦虑
			if (scanText != null){
				scanText.setText(String.format(Locale.getDefault(), "正在扫描... (%d/%d)", scannedCount, totalCount));
			}
			
			if (items == null || items.size() <= 0){
				return;
			}
			
			// Each video is queued for cover generation on one background thread, which is started
			// the first time a video appears.
			for (BaseData data : items) {
				if (data instanceof VideoData){
					VideoData videoData = (VideoData) data;
					if (thumbnailTask == null){
						thumbnailTask = new VideoProcessThread(activity);
						thumbnailTask.start();
					}
					
					thumbnailTask.enqueue(videoData);
				}
			}
			
			// The same batch goes to the main list, the folder grouping and any open folder list,
			// so all three views stay consistent.
			localFragment.appendMedia(items, totalCount, scannedCount);
			folderFragment.addMediaItems(items, totalCount, scannedCount);
			if (folderListFragment != null){
				folderListFragment.appendMedia(items, totalCount, scannedCount);
			}
		}
		
		@Override
		void onFinished() {
			super.onFinished();
			// If no batch was ever delivered, the final UI update waits for checkReady, which
			// calls onFinished again with ready set.
			if (!ready){
				this.checkReady();
				return;
			}else{
				// 隐藏扫描提示
				if (scanLayout != null && scanBottomLine != null){
					scanLayout.setVisibility(View.GONE);
					scanBottomLine.setVisibility(View.GONE);
				}
				
				if (localFragment != null && folderFragment != null){
					localFragment.updateEmptyPrompt();
					folderFragment.showEmptyPromptIfEmpty();
				}
				
				// 如果存在folder_list_fl ，也需要更新它
				if (folderListFragment != null){
					folderListFragment.updateEmptyPrompt();
				}
			}
			
			// Clears the per-scan state only after the final update has run.
			ready = false;
			pendingItems = null;
			retryCount = 0;
		}
		
		// 等待 fragment 就绪，最多重试 10 次，每次间隔 200ms
		void checkReady(){
			// Example: the counter starts at 0, so the 11th call is over 10. After ten waits of
			// 200 ms, about two seconds, it forces ready and finishes without replaying the
			// buffer.
			retryCount++;
			if (retryCount > 10){
				ready = true;
				this.onFinished();
				return;
			}
			
			if (localFragment != null && folderFragment != null
				&& localFragment.isViewCreated() && folderFragment.isLoaded()){
				if (pendingItems != null && pendingItems.size() > 0){
					// Replays the buffer with total and scanned both equal to its size, so the
					// progress shows as complete.
					this.onItemsFound(pendingItems, pendingItems.size(), pendingItems.size());
				}
				
				ready = true;
				this.onFinished();
			}else{
				ThreadUtils.postMainDelayed(new Runnable() {
					@Override
					public void run() {
						checkReady();
					}
				}, 200);
			}
		}
	}
	
	/**
	 * Needs initOption and initViews to have run first, since it uses scanner, option and
	 * viewPager.
	 */
	private void startScan(){
		if (scanner == null){
			return;
		}
		
		scanner.setListener(new ScanCallback());
		
		scanner.setFilterBySize(option.filterBySize);
		
		if (option.useSelection){
			scanner.setExistingList(option.selectedData);
		}
		
		// Delivery is switched on here and then toggled by onPause and onResume.
		scanner.setSendImmediately(true);
		
		// 开始扫描
		scanner.start();
		
		// 如果传入了默认文件夹，去选中文件夹tab
		if (option.initialFolder != null) {
			viewPager.setCurrentItem(1);
		}
	}
	
	// ------ 底部tab和文件夹tab之间联系的方法
	public void openFolder(String dirPath, ArrayList<BaseData> data){
		// Null data leaves nothing to show, so no folder is opened.
		if (data == null){
			return;
		}
		
		if (dirPath == null) {
			dirPath = "";
		}
		
		// The title is the last path segment: "a/b/Camera" gives "Camera", and "a/b/" gives "b"
		// because split drops trailing empty strings. "/" splits to an empty array, which the
		// length check handles by leaving the name empty.
		String[] paths = dirPath.split("/");
		String name = "";
		if (paths.length >= 1) {
			name = paths[paths.length - 1];
		}
		
		switchFolderView(2, name, dirPath, data);
	}
	
	/**
	 * 展开了文件夹时先收起文件夹，否则结束界面
	 */
	@Override
	public void finish(){
		// 如果folderListFragment存在，则弹回到标准的双tab页界面
		if (folderListFragment != null){
			switchFolderView(1, title, null, null);
		}else{
			// 有已选中的数据时，提醒用户是否放弃
			ArrayList<BaseData> cachedData = option.selectedData;
			// Leaving with a non-empty selection asks first; confirming calls super.finish, which
			// skips this override so the dialog is not shown again.
			if (cachedData != null && cachedData.size() > 0){
				ActionDialog.Builder builder = new ActionDialog.Builder(activity);
				builder.setMessage("确定不保存当前操作？");
				builder.setRightButton("确定", new ActionDialog.ButtonListener() {
					@Override public void onClick(ActionDialog dialog) {
						LocalDataActivity.this.setResult(Activity.RESULT_CANCELED);
						LocalDataActivity.super.finish();
						dialog.dismiss();
					}
				});
				builder.setLeftButton("取消", null);
				builder.show();
			}else{
				this.setResult(Activity.RESULT_CANCELED);
				super.finish();
			}
		}
	}
	
	/**
	 * 选择模式下，带回已选中的数据并结束界面
	 */
	public void finishWithSelection(){
		// 当选中之后，需要从另一个activity出带回来数据, 所以需要intent去传递回来数据
		if (option.mode == LocalDataOption.Mode.SELECT){
			// The result stays CANCELED unless at least one item is selected.
			int code = Activity.RESULT_CANCELED;
			Intent data = new Intent();
			ArrayList<BaseData> selected = option.selectedData;
			if (selected != null && selected.size() != 0){
				code = Activity.RESULT_OK;
				ArrayList<Parcelable> parcelables = new ArrayList<>();
				if (selected != null) {
					for (BaseData item : selected) {
						// Only Parcelable items can travel in the result intent; any others are
						// left out.
						if (item instanceof Parcelable) {
							parcelables.add(item);
						}
					}
				}
				// The caller reads the selection back under this key.
				data.putParcelableArrayListExtra("key_select_datas", parcelables);
			}
			
			this.setResult(code, data);
			// super.finish skips the override's folder and confirmation handling.
			super.finish();
		}
	}
	
	// ------ 底部tab和文件夹tab之间联系的方法结束
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(LayoutResources.video_activity_local_list);
		// Order matters: initViews needs the title, tab labels and fragments from initOption, and
		// startScan needs the views.
		initOption(); // 读取option，确定界面标题，初始化扫描对象和fragment
		initViews();
		startScan();
	}
	
	@Override
	protected void onDestroy() {
		if (scanner != null){
			scanner.release();
		}
		
		if (thumbnailTask != null){
			thumbnailTask.quit();
			thumbnailTask = null;
		}
		
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 停止扫描
		scanner.setSendImmediately(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 开始扫描
		scanner.setSendImmediately(true);
	}
}
