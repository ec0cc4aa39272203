/*
 * Shows one folder's media, or all scanned media, in a three-column grid, either for browsing or
 * for picking items. The lists arrive through static maps keyed by an identifier in the arguments.
 * onCreate takes them out, copies the media list and keeps the selected list as the same instance
 * the caller holds. onCreateView then runs setupViews to build LocalMediaAdapter and wire the
 * filter check boxes and the confirm button. Later, appendMedia adds newly scanned items, and
 * refreshSelection and the selection listener keep the rows and the confirm text in step with
 * selectedList.
 */
package com.soldaren.video.local;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.IdResources;
import app.resources.LayoutResources;
import com.soldaren.common.net.DensityUtil;
import com.soldaren.common.net.StringUtil;
import com.soldaren.video.activity.WallpaperDetailActivity;
import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;
import com.soldaren.video.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalListFragment extends Fragment {
    /**
     * Lists are handed to a new fragment through these static maps, keyed by an identifier kept in
     * its arguments, so they are not written into the Bundle. onCreate removes each entry on first read.
     */
    private static SparseArray<ArrayList<BaseData>> pendingMediaLists = new SparseArray<>();
    private static SparseArray<ArrayList<BaseData>> pendingSelectedLists = new SparseArray<>();
    /**
     * Starts at 1. A missing "key_object_identify" reads back as 0, which never matches a stored
     * entry, so onCreate falls back to fresh empty lists.
     */
    private static AtomicInteger identifierSeq = new AtomicInteger(1);

    private RecyclerView recyclerView;
    private View emptyPromptLayout;
    private TextView emptyPromptText;

    private Activity activity;
    private RelativeLayout bottomLayout;
    private AppCompatCheckBox justVideoCheckBox;
    private AppCompatCheckBox justPicCheckBox;
    private TextView confirmButton;
    private LocalDataOption option;
    /**
     * 11 means no filter box is checked, 12 goes with the video box and 13 with the picture box.
     * The adapter always gets the same value. onCreate overwrites this default from the arguments.
     */
    private int filterMode = 11;
    /**
     * When null, appendMedia keeps every incoming item. Otherwise it keeps only items whose parent
     * directory equals this path, ignoring case.
     */
    private String folderPath;
    private ArrayList<BaseData> mediaList = null;
    /**
     * The same instance the caller passed, also given to the adapter, so selections made here are
     * visible to the caller.
     */
    private ArrayList<BaseData> selectedList = null;
    private LocalMediaAdapter adapter;
    private boolean viewCreated = false;

    /**
     * Set by hideEmptyPrompt and cleared by updateEmptyPrompt. While it is set, setupViews leaves
     * the prompt hidden even if mediaList is still empty.
     */
    private boolean emptyPromptHidden = false;

    public LocalListFragment() {
    }

    /**
     * getAndIncrement is atomic, so each call gets its own key even from different threads.
     */
    public static LocalListFragment newInstance(LocalDataOption option, int filterMode, String folderPath, ArrayList<BaseData> mediaList, ArrayList<BaseData> selectedList) {
        // Entries are stored before the fragment exists. They are only consumed when its onCreate runs.
        int identifier = identifierSeq.getAndIncrement();
        pendingMediaLists.put(identifier, mediaList);
        pendingSelectedLists.put(identifier, selectedList);

        Bundle args = new Bundle();
        args.putInt("key_object_identify", identifier);
        args.putParcelable("key_local_data_option", option);
        args.putInt("key_just_look_at_one_data", filterMode);
        args.putString("key_folder_path", folderPath);

        LocalListFragment fragment = new LocalListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the parent directory with its trailing slash, so "/a/b.jpg" gives "/a/". It returns
     * null for items of other types, empty paths and paths without a slash.
     */
    private String getFolderPath(BaseData mediaData) {
        String path = null;
        if (mediaData instanceof VideoData) {
            path = ((VideoData)mediaData).getPath();
        } else if (mediaData instanceof ImageData) {
            path = ((ImageData)mediaData).getPath();
        }
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        int last = path.lastIndexOf("/");
        if (last < 0) {
            return null;
        }
        return path.substring(0, last + 1);
    }

    /**
     * Needs option, selectedList and mediaList from onCreate, and every view found in onCreateView. The
     * bottom bar starts hidden. Either switch can turn it back on, and the dataType switch runs
     * second, so it can override the mode switch.
     */
    private void setupViews() {
        bottomLayout.setVisibility(View.GONE);
        switch (option.mode) {
            case LIST:
                // Only LIST and SELECT create the adapter, and the code after both switches uses
                // it without a null check.
                adapter = new LocalMediaAdapter(activity, false, selectedList, option.limit);
                confirmButton.setVisibility(View.GONE);
                break;
            case SELECT:
                adapter = new LocalMediaAdapter(activity, true, selectedList, option.limit);
                updateConfirmText();
                // With a limit of 1, ItemClickHandler selects and confirms on a single tap, so no
                // confirm button is needed.
                if (option.limit == 1) { // 只能选择一个文件时隐藏底部栏和确认按钮
                    bottomLayout.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        switch (option.type) {
            case 253:
                emptyPromptText.setText("没有找到本地图片");
                justVideoCheckBox.setVisibility(View.GONE);
                justPicCheckBox.setVisibility(View.GONE);
                break;
            case 254:
                emptyPromptText.setText("没有找到本地视频");
                justVideoCheckBox.setVisibility(View.GONE);
                justPicCheckBox.setVisibility(View.GONE);
                break;
            case 252:
                emptyPromptText.setText("没有找到本地图片和视频");
                justVideoCheckBox.setVisibility(View.VISIBLE);
                justPicCheckBox.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        if (!emptyPromptHidden) {
            emptyPromptLayout.setVisibility(mediaList.size() == 0 ? View.VISIBLE : View.GONE);
        }

        // These are set before the listeners are attached below, so they do not trigger them.
        justVideoCheckBox.setChecked(filterMode == 12);
        justPicCheckBox.setChecked(filterMode == 13);
        adapter.setFilterMode(filterMode);
        adapter.setItems(mediaList);
        adapter.setOnItemClickListener(new ItemClickHandler());
        adapter.setSelectionListener(new SelectionChangeListener());

        // Three columns with a 1 dp gap on both axes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dipToPx(1.0F),
                DensityUtil.dipToPx(1.0F)));
        recyclerView.setAdapter(adapter);

        // Checking video unchecks the picture box. Its listener then sees the video box still
        // checked and leaves the mode alone, so the mode ends at 12. Unchecking video while the
        // picture box is also clear returns to 11.
        justVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (justVideoCheckBox == null || justPicCheckBox == null) {
                    return;
                }
                if (isChecked) {
                    if (justPicCheckBox != null) {
                        justPicCheckBox.setChecked(false);
                    }
                    filterMode = 12;
                    adapter.setFilterMode(filterMode);
                }
                if (!isChecked &&  // 如果Video选项未选中，且Image选项也未选中，则进入全部显示模式
                        !justPicCheckBox.isChecked()) {
                    filterMode = 11;
                    adapter.setFilterMode(filterMode);
                }
            }
        });

        // Mirrors the video listener: checking pictures gives 13 and clears the video box.
        justPicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (justVideoCheckBox == null || justPicCheckBox == null) {
                    return;
                }
                if (isChecked) {
                    if (justVideoCheckBox != null) {
                        justVideoCheckBox.setChecked(false);
                    }
                    filterMode = 13;
                    adapter.setFilterMode(filterMode);
                }
                if (!isChecked &&  // 如果Image选项未选中，且Video选项也未选中，则进入全部显示模式
                        !justVideoCheckBox.isChecked()) {
                    filterMode = 11;
                    adapter.setFilterMode(filterMode);
                }
            }
        });

        // Finishing with the selection is left to the activity, and only a LocalDataActivity is
        // asked to do it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof LocalDataActivity) {
                    ((LocalDataActivity) activity).finishWithSelection();
                }
            }
        });
    }

    /**
     * An empty selection disables the button. Otherwise, 2 items with a limit of 9 read "完成(2/9)",
     * and a limit of 0 or less shows no counter.
     */
    private void updateConfirmText() {
        if (selectedList.size() == 0) {
            confirmButton.setEnabled(false);
            confirmButton.setText("完成");
        } else {
            confirmButton.setEnabled(true);
            if (option.limit > 0) {
                confirmButton.setText("完成(" + selectedList.size() + "/" + option.limit + ")");
            } else {
                confirmButton.setText("完成");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // adapter is only created in setupViews, so it can still be null here if no view was made.
        if (adapter != null) {
            adapter.unregisterEvents();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(LayoutResources.video_fragment_local_list, container, false);

        recyclerView = mainView.findViewById(IdResources.list_rv);
        emptyPromptLayout = mainView.findViewById(IdResources.empty_prompt_rl);
        emptyPromptText = mainView.findViewById(IdResources.empty_prompt_tv);
        bottomLayout = mainView.findViewById(IdResources.bottom_rl);
        justVideoCheckBox = mainView.findViewById(IdResources.just_look_at_video_rb);
        justPicCheckBox = mainView.findViewById(IdResources.just_look_at_pic_rb);
        confirmButton = mainView.findViewById(IdResources.confirm_tv);

        // setupViews needs every view found above, so it runs after the lookups.
        setupViews();

        viewCreated = true;

        return mainView;
    }

    void appendMedia(ArrayList<BaseData> data, int totalCount, int scannedCount) {
        // Does nothing until onCreate and setupViews have run.
        if (adapter == null || mediaList == null || data == null) {
            return;
        }
        if (folderPath != null) {
            // 滤出属于本folder的文件
            ArrayList<BaseData> tmpData = new ArrayList<>();
            for (BaseData item : data) {
                String folderPath = getFolderPath(item);
                // The local folderPath hides the field, which is reached as this.folderPath. The
                // comparison ignores case.
                if (folderPath != null && folderPath.equalsIgnoreCase(this.folderPath)) {
                    tmpData.add(item);
                }
            }
            // data now points to a new filtered list, so the caller's list is not changed.
            data = tmpData;
        }
        // mediaList is this fragment's own copy (see onCreate), so it must be appended alongside the
        // adapter's items.
        mediaList.addAll(data);
        // Under a filter the adapter keeps only some of the items, so the count says how many
        // rows came.
        int start = adapter.getItemCount();
        adapter.addItems(data);
        // If the grid had 20 rows and the filter keeps 3 of 5 new items, start is 20 and 3 rows
        // are inserted.
        adapter.notifyItemRangeInserted(start, adapter.getItemCount() - start);
    }

    /**
     * The flag is set even without a view, so a view created later keeps the prompt hidden.
     */
    void hideEmptyPrompt(int totalCount) {
        if (emptyPromptLayout != null) {
            emptyPromptLayout.setVisibility(View.GONE);
        }
        emptyPromptHidden = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        option = getArguments().getParcelable("key_local_data_option");
        if (option == null) {
            option = new LocalDataOption();
        }
		// getInt returns 0 when the key is missing. That value checks neither box and is still
		// passed to the adapter.
		filterMode = getArguments().getInt("key_just_look_at_one_data");
        folderPath = getArguments().getString("key_folder_path");

        int identity = getArguments().getInt("key_object_identify");
        // Each entry is removed as soon as it is read. A later onCreate with the same arguments,
        // such as after the fragment is recreated, finds nothing and starts with empty lists.
        ArrayList<BaseData> tmpMediaList = pendingMediaLists.get(identity);
        pendingMediaLists.remove(identity);
        selectedList = pendingSelectedLists.get(identity);
        pendingSelectedLists.remove(identity);

        // The media list is copied, while the selected list stays the caller's instance.
        mediaList = tmpMediaList == null ? new ArrayList<BaseData>() : new ArrayList<>(tmpMediaList);
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
    }

	public int getFilterMode() {
		return this.filterMode;
	}

	/**
	 * Setting the boxes fires their listeners, which repeat the same mode. For 12, the video
	 * listener clears the picture box and sets 12 again. For 11, the box that changes to unchecked
	 * finds the other one clear and sets 11.
	 */
	public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
        if (adapter != null) {
            adapter.setFilterMode(this.filterMode);
        }
        if (justVideoCheckBox != null) {
            justVideoCheckBox.setChecked(this.filterMode == 12);
        }
        if (justPicCheckBox != null) {
            justPicCheckBox.setChecked(this.filterMode == 13);
        }
	}

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * Sends the "check" payload to every row, then updates the confirm text once the button
     * exists.
     */
    public void refreshSelection() {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "check");
        }
        if (selectedList != null && confirmButton != null && option != null) {
            updateConfirmText();
        }
    }

    // 根据列表是否为空更新空文件提示
    void updateEmptyPrompt() {
        // Shows or hides the prompt from the current mediaList and ends any hold set by
        // hideEmptyPrompt.
        if (mediaList != null && emptyPromptLayout != null) {
            emptyPromptLayout.setVisibility(mediaList.size() == 0 ? View.VISIBLE : View.GONE);
        }
        emptyPromptHidden = false;
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener { // 点击条目进入详情页；单选时直接完成选择
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mediaList == null || adapter == null) {
                return;
            }
            ArrayList<BaseData> data = null;
            // data is the list the adapter shows under the current filter, so position points to
            // the same item. If the adapter has no such list, mediaList is used.
            switch (option.mode) {
                case LIST:
                    if (getFilterMode() == 12 && adapter.getVideoItems() != null) {
                        data = adapter.getVideoItems();
                    } else if (getFilterMode() == 13 && adapter.getImageItems() != null) {
                        data = adapter.getImageItems();
                    } else {
                        data = mediaList;
                    }
                    WallpaperDetailActivity.startFiltered(activity, position, data);
                    break;

                case SELECT:
                    if (getFilterMode() == 12 && adapter.getVideoItems() != null) {
                        data = adapter.getVideoItems();
                    } else if (getFilterMode() == 13 && adapter.getImageItems() != null) {
                        data = adapter.getImageItems();
                    } else {
                        data = mediaList;
                    }
                    // A single-pick tap replaces the selection with the tapped item and clicks
                    // confirm, whose listener asks LocalDataActivity to finish.
                    if (option.limit == 1 && data != null && position < data.size()) { // 单选时直接选中该文件并确认
                        selectedList.clear();
                        selectedList.add(data.get(position));
                        confirmButton.performClick(); // 点击确认按钮，交由确认按钮去处理
                        return;
                    }

                    ArrayList<BaseData> tmpMediaList = new ArrayList<>();
                    if (selectedList != null) {
                        tmpMediaList.addAll(selectedList);
                    }
                    // Other picks open the detail screen on the tapped item within the same list.
                    WallpaperDetailActivity.startFiltered(activity, position, data);
                    break;
				default:
					break;
            }
        }
    }

    /**
     * The confirm text depends only on the size of selectedList, so the changed position is not
     * needed.
     */
    private class SelectionChangeListener implements LocalMediaAdapter.SelectionListener {
        @Override
        public void onSelectionChanged(int position) {
            if (confirmButton != null && selectedList != null) {
                updateConfirmText();
            }
        }
    }
}
