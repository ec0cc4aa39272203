/*
 * Shows a full-screen pager for browsing wallpapers, where tapping a video requests a change of
 * the live wallpaper to that video. Callers go through start or startFiltered, which park the list
 * in a static SparseArray under a fresh integer id and put only that id and the start position in
 * the intent. parseIntent takes the list back out and removes it. The activity then builds a
 * WallpaperPagerAdapter over the list, forwards pause, resume and destroy to it, and updates the
 * title when a page is selected. If the id has no entry, or the position or item is invalid, the
 * screen shows an error toast and closes.
 */
package com.soldaren.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.resources.IdResources;
import app.resources.LayoutResources;
import app.wallpaper.video.list.WallpaperPagerAdapter;
import app.resources.media.helper.VideoHelper;

import com.soldaren.common.engine.helper.VideoChangeHelper;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.common.event.EventBus;
import com.soldaren.common.net.log.Logger;
import com.soldaren.common.view.hvviewpager.HVViewPager;
import com.soldaren.common.view.pager.ViewPagerHelper;
import com.soldaren.video.bean.IWallpaperData;
import com.soldaren.video.bean.VideoData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类描述：壁纸预览页面
 */

public class WallpaperDetailActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_SET_WALLPAPER = 101;
    /**
     * Carries lists from start to onCreate without placing them in the intent; parseIntent removes
     * each entry as soon as it reads it.
     */
    private static SparseArray<List<IWallpaperData>> pendingWallpapers = new SparseArray<>();
    /**
     * Starts at 1, so no issued id equals the -1 that parseIntent uses when the extra is missing.
     */
    private static AtomicInteger idCounter = new AtomicInteger(1);

    private Activity activity;
    private TextView titleView;
    private HVViewPager viewPager;

    private int position;
    private IWallpaperData currentWallpaper;
    private List<IWallpaperData> wallpapers;

    private WallpaperPagerAdapter adapter;

    /**
     * Keeps only the elements that implement IWallpaperData; for example, [wallpaperA, "x", null]
     * becomes [wallpaperA]. The position is passed unchanged, so it indexes the filtered list and
     * may point to a different item if anything was dropped.
     */
    public static void startFiltered(final Context context, int position, final List<?> wallpapers) {
        List<IWallpaperData> wallpaperDatas = new ArrayList<>();
        if (wallpapers != null) {
            for (Object object : wallpapers) {
                if (object instanceof IWallpaperData) {
                    wallpaperDatas.add((IWallpaperData) object);
                }
            }
        }
        start(context, position, wallpaperDatas);
    }

    public static void start(final Context context, final int position, final List<IWallpaperData> wallpapers) {
        // A null or empty list shows a toast and starts nothing, so no id is used up.
        if (wallpapers == null || wallpapers.size() == 0) {
            ToastUtil.showShort("打开页面失败！");
            return;
        }
        int id = idCounter.getAndIncrement();
        pendingWallpapers.put(id, wallpapers);
        Intent intent = new Intent(context, WallpaperDetailActivity.class);
        intent.putExtra("key_object_identify", id);
        intent.putExtra("key_position", position);
        context.startActivity(intent);
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        position = intent.getIntExtra("key_position", 0);
        // Defaults to -1 when the extra is missing, which matches no stored id.
        int objectIdentify = intent.getIntExtra("key_object_identify", -1);
        wallpapers = pendingWallpapers.get(objectIdentify);
        // Because the entry is removed once read, a second creation with the same intent finds no
        // list and fails.
        pendingWallpapers.remove(objectIdentify);

        if (wallpapers != null && 0 <= position && position < wallpapers.size()) {
            currentWallpaper = wallpapers.get(position);
        }
        // True only with a list, an in-range position and a non-null item at that position; for
        // example, position 3 on a three-item list fails.
        return wallpapers != null && currentWallpaper != null && 0 <= position && position < wallpapers.size();
    }

    private void initViews() {
        titleView = findViewById(IdResources.title_name_tv);
        viewPager = findViewById(IdResources.content_vp);
        ViewPagerHelper.configure(viewPager);
        adapter = new WallpaperPagerAdapter(activity, wallpapers);
        adapter.setSelectionListener(new PageChangeListener());
        adapter.setVideoClickListener(new VideoSelectListener());
        viewPager.setAdapter(adapter);
        // Set after the adapter is attached, so the pager opens on the requested page.
        viewPager.setCurrentItem(position);

        findViewById(IdResources.title_back_iv).setOnClickListener(new BackClickListener());
    }

    private void updateTitle() {
        // Needs currentWallpaper to be non-null; onSelected checks for null before calling this.
        titleView.setText(currentWallpaper.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
            ToastUtil.showShort("设置成功，请回到桌面查看");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // 通过反射调用隐藏的 addExtraFlags，设备不支持时忽略
        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            // The flag value is passed through as it is; any failure, such as a missing method, is
            // logged and ignored.
            method.invoke(this.getWindow(), 768);
        } catch (Exception e) {
            Logger.warn("WallpaperDetailActivity", "onCreate: addExtraFlags not found.");
        }

        // requestWindowFeature has to come before setContentView, which is why the window setup
        // runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(LayoutResources.video_activity_wallpaper_detail);

        // The intent is parsed after the layout is set; on failure initViews never runs, so
        // adapter stays null.
        if (!parseIntent()) {
            ToastUtil.showShort("很抱歉，打开壁纸失败。");
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where parseIntent failed and the screen finished before
        // an adapter existed.
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resume();
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class VideoSelectListener implements WallpaperPagerAdapter.VideoClickListener {

        @Override
        public void onVideoClick(VideoData data) {
            // Taps in quick succession are dropped, as ThreadUtils.isFrequentCall decides.
            if (ThreadUtils.isFrequentCall()) {
                return;
            }
            VideoHelper.recordVideo(data);
            VideoChangeHelper.requestChangeVideo(activity,
                    data.getPath(),
                    String.valueOf(data.getDataid()),
                    true,
                    null,
                    null,
                    null);
            Bundle bundle = new Bundle();
            bundle.putParcelable("params_video_data", data);
            // Posts the chosen video as a Parcelable inside a Bundle under the event name of the
            // auto-change list screen.
            EventBus.getInstance().post("video_event_autochangelivewallpaperlist_adddata", bundle);
        }
    }

    private class PageChangeListener implements WallpaperPagerAdapter.SelectionListener {
        @Override
        public void onSelected(int position) {
            WallpaperDetailActivity.this.position = position;
            // The list may hold null items; a null selection shows a toast and leaves the previous
            // title in place.
            currentWallpaper = wallpapers.get(WallpaperDetailActivity.this.position);
            if (currentWallpaper == null) {
                ToastUtil.showShort("很抱歉，打开壁纸失败。");
                return;
            }
            updateTitle();
        }
    }
}
