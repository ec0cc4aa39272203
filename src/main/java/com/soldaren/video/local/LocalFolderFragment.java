/*
 * Shows the scanned media grouped into one row per parent directory. It opens a folder's items in
 * LocalDataActivity when a row is tapped or when an initial folder is set. onCreate builds the
 * path-to-items map and the ordered path list, and onCreateView hands both to FolderAdapter by
 * reference. addMediaItems later grows them and sends the matching notify calls. addMediaItems
 * does nothing until both onCreate and onCreateView have run, because it needs the adapter.
 */
package com.soldaren.video.local;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.resources.IdResources;
import app.resources.LayoutResources;
import com.soldaren.common.net.StringUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalFolderFragment extends Fragment {

	private RecyclerView listView;
	private TextView emptyPromptText;
	private View emptyPromptLayout;

	private FolderAdapter adapter;
	private Activity activity;
	private HashMap<String, ArrayList<BaseData>> folderMap; // 文件夹路径到其媒体文件列表的映射
	private ArrayList<String> folderPaths; // 文件夹列表，用于保存文件夹显示顺序
	/**
	 * Serves both as the preset folders seeded in onCreate and as the adapter's selectedPaths, so
	 * preset folders show the owner icon.
	 */
	private ArrayList<String> initialFolderPaths = new ArrayList<>();
	private boolean loaded = true;
	private LocalDataOption option;

	public LocalFolderFragment() {
	}

	/**
	 * The option travels in the arguments Bundle as a Parcelable and is read back in onCreate.
	 */
	public static LocalFolderFragment newInstance(LocalDataOption option) {
		Bundle args = new Bundle();
		args.putParcelable("key_local_data_option", option);

		LocalFolderFragment fragment = new LocalFolderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Runs only once onCreate has created folderMap. Until then it re-posts itself every 100 ms. A path
	 * with no entry in the map is ignored and opens nothing.
	 */
	private void loadFolder(final String path) {
		if (folderMap == null) {
			// 判断文件夹容器是否为空，如果为空，等待加载完成后再询问
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (folderMap != null) {
						ArrayList<BaseData> mediaList = folderMap.get(path);
						if (mediaList != null) {
							((LocalDataActivity) activity).openFolder(path, mediaList);
						}
					} else {
						loadFolder(path);
					}
				}
			};
			ThreadUtils.postMainDelayed(runnable, 100L);
		} else {
			// 处理打开文件夹
			ArrayList<BaseData> mediaList = folderMap.get(path);
			// activity has to be a LocalDataActivity here, or the cast throws.
			if (mediaList != null) {
				((LocalDataActivity) activity).openFolder(path, mediaList);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(LayoutResources.video_fragment_local_folder, container, false);
		listView = mainView.findViewById(IdResources.list_rv);
		emptyPromptLayout = mainView.findViewById(IdResources.empty_prompt_rl);
		emptyPromptText = mainView.findViewById(IdResources.empty_prompt_tv);

		// 根据数据类型设置空提示文字
		switch (option.type) {
			case 253:
				emptyPromptText.setText("没有找到本地图片");
				break;
			case 254:
				emptyPromptText.setText("没有找到本地视频");
				break;
			case 252:
				emptyPromptText.setText("没有找到本地图片和视频");
				break;
			default:
				break;
		}

		// folderMap is created in onCreate, which must run before this view is built. Preset folders
		// count as entries, so they keep the prompt hidden.
		emptyPromptLayout.setVisibility(folderMap.size() == 0 ? View.VISIBLE : View.GONE);

		// The adapter receives the same list and map instances that addMediaItems later changes,
		// so those changes reach the list once the adapter is notified.
		adapter = new FolderAdapter(activity, initialFolderPaths, folderPaths, folderMap);
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (folderPaths != null && folderMap != null) {
					loadFolder(folderPaths.get(position));
				}
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(activity));
		listView.setAdapter(adapter);

		// 如果指定了文件夹，则直接打开该文件夹
		if(!StringUtil.isEmpty(option.initialFolder)) {
			loadFolder(option.initialFolder);
		}

		loaded = true;

		return mainView;
	}

	// 向文件夹列表中添加数据
	void addMediaItems(ArrayList<BaseData> data, int totalCount, int scannedCount) {
		// 先把新加载的文件分类成不同的mediaList
		if (folderMap == null || folderPaths == null || adapter == null || data == null) {
			return;
		}

		// Each item is filed under its parent directory, and new directories go to the end of
		// folderPaths. The two notify calls below then tell the adapter what changed.
		boolean appended = false;  // appended 表示是否在已有列表尾部添加新文件
		int newFolderCount = 0;  // newFolderCount 表示新增的文件夹个数
		String path = null;
		for (BaseData media : data) {
			if (media instanceof VideoData) {
				path = ((VideoData) media).getPath();
			} else if (media instanceof ImageData) {
				path = ((ImageData) media).getPath();
			}
			if (StringUtil.isEmpty(path)) {
				continue;
			}
			int last = path.lastIndexOf("/");
			if (last < 0) {
				continue;
			}
			// For "/sdcard/DCIM/a.mp4" the last slash is at index 12, so the key is
			// "/sdcard/DCIM/" with its trailing slash. Keys are matched exactly, including case.
			path = path.substring(0, last + 1);

			ArrayList<BaseData> tmpMediaList = folderMap.get(path);
			if (tmpMediaList == null) {
				tmpMediaList = new ArrayList<>();
				tmpMediaList.add(media); // 首先在列表中添加数据
				folderMap.put(path, tmpMediaList);
				folderPaths.add(path);
				newFolderCount++;
			} else {
				tmpMediaList.add(media);
				appended = true;
			}
		}// end for

		// New folders were appended, so they are the last rows. With 10 rows after the loop and 3
		// new folders, the range starts at 7 and holds 3.
		if (newFolderCount > 0) {
			// 如果是新增的目录，则在folder列表中的尾部增加新的item
			adapter.notifyItemRangeInserted(adapter.getItemCount() - newFolderCount, newFolderCount);
		}
		// Every row gets the "count" payload, which makes FolderAdapter rewrite only the count
		// text instead of reloading thumbnails.
		if (appended) {
			// 如果是在已有的文件夹中不断添加新文件，则列表的文件夹数目不会变化，但是文件个数需要增加，所以列表只需要刷新一下countText
			adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "count");
		}
	}

	/**
	 * Hides the prompt whatever totalCount is. Before the view exists it does nothing.
	 */
	void hideEmptyPrompt(int totalCount) {
		if (emptyPromptLayout != null) {
			emptyPromptLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		// The arguments come from newInstance. A missing option falls back to a default
		// LocalDataOption.
		option = getArguments().getParcelable("key_local_data_option");
		if (option == null) {
			option = new LocalDataOption();
		}
		folderMap = new HashMap<>();
		folderPaths = new ArrayList<>();
		// Each preset folder starts with an empty list, so its row shows a count of 0.
		for (String path : initialFolderPaths) {
			folderPaths.add(path);
			folderMap.put(path, new ArrayList<BaseData>());
		}
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	/**
	 * 当文件夹列表为空时显示提示文字
	 */
	void showEmptyPromptIfEmpty() {
		// Only ever shows the prompt. Hiding it is left to hideEmptyPrompt.
		if (folderMap != null && emptyPromptLayout != null && folderMap.size() == 0) {
			emptyPromptLayout.setVisibility(View.VISIBLE);
		}
	}
}
