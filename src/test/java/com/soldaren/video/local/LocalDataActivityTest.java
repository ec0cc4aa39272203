/*
 * Robolectric tests cover the local media picker. setUp writes clips into a cache folder on
 * mounted storage and registers their frames and durations with the shadow retriever, while
 * MediaStoreProvider serves pictures. Each test opens the picker either as the auto-change list
 * requests it for a result or directly with a LocalDataOption, and waits for the scan overlay to
 * go. It then checks grids, ticks, folders, results handed back to the list, thumbnails on disk
 * and database rows. Scanning, thumbnails and loading run in the background, so several steps poll
 * with real sleeps.
 */
package com.soldaren.video.local;

import static com.soldaren.wpplugin.testing.Harness.app;
import static com.soldaren.wpplugin.testing.Harness.cell;
import static com.soldaren.wpplugin.testing.Harness.grid;
import static com.soldaren.wpplugin.testing.Harness.idle;
import static com.soldaren.wpplugin.testing.Harness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.data.db.DbHelper;
import app.resources.media.helper.VideoHelper;

import com.soldaren.common.IdRes;
import com.soldaren.common.view.hvviewpager.HVViewPager;
import com.soldaren.video.activity.AutoChangeLiveWallpaperListActivity;
import com.soldaren.video.activity.WallpaperDetailActivity;
import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.testing.Harness;
import com.soldaren.wpplugin.testing.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics keep the magenta frames and the PNG pictures real bitmaps that can be written
 * and drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalDataActivityTest {

    /**
     * The two clips that count as videos; newer has the later modification time, so it sorts first
     * in the scanned grid.
     */
    private File newer;
    private File older;

    @Before
    public void setUp() throws Exception {
        Harness.mountStorage();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider is installed before any picker opens, so picture queries reach it; tests
        // that need pictures add them later.
        MediaStoreProvider.install();
        // All clips share one cache folder, which the folder tab later shows as a single group of
        // two.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.smile.gifmaker/cache/.video_cache");
        cache.mkdirs();
        // Times are given in seconds: newer at 2,000,000 s and older at 1,000,000 s, so newer
        // sorts first; 200 and 300 bytes pass the size check.
        newer = clip(new File(cache, "new.mp4"), 200, 2000_000L);
        older = clip(new File(cache, "old.mp4"), 300, 1000_000L);
        clip(new File(cache, "tiny.mp4"), 50, 1500_000L); // under 100 bytes: not a video
    }

    /** A cached clip whose frame and length the media retriever knows. */
    private static File clip(File file, int size, long modified) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // setLastModified takes milliseconds, so 2000_000L seconds becomes 2,000,000,000 ms.
        file.setLastModified(modified * 1000);
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.MAGENTA);
        // The frame is keyed by path at time -1, the time getFrameAtTime uses when given none, and
        // the 75000 ms duration is keyed by the file Uri; each is found only through that same
        // kind of data source.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(file.getPath()), -1, frame);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), android.net.Uri.fromFile(file)),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        return file;
    }

    /** The auto-change list's "local video" entry: the picker as the list starts it. */
    private static ActivityController<AutoChangeLiveWallpaperListActivity> list() throws Exception {
        // Starts the list directly with enable 1 rather than through the launcher.
        ActivityController<AutoChangeLiveWallpaperListActivity> list = Robolectric.buildActivity(
                AutoChangeLiveWallpaperListActivity.class,
                new Intent(app(), AutoChangeLiveWallpaperListActivity.class).putExtra("enable", 1)).setup();
        idleUntil(() -> list.get().findViewById(R.id.list_rv) != null); // AndPermission answers on an AsyncTask
        return list;
    }

    private static ActivityController<LocalDataActivity> pick(Intent intent) throws Exception {
        ActivityController<LocalDataActivity> picker = Robolectric.buildActivity(LocalDataActivity.class, intent).setup();
        View scan = picker.get().findViewById(R.id.scan_rl);
        // Each round sleeps 20 ms of real time for background threads and advances the looper 200
        // ms, at most 100 rounds, before the overlay must be gone.
        for (int i = 0; i < 100 && scan.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            Harness.idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.GONE, scan.getVisibility());
        return picker;
    }

    private static Intent fromList(AutoChangeLiveWallpaperListActivity list) throws InterruptedException {
        Thread.sleep(210);
        list.findViewById(R.id.add_pic_from_local_fl).performClick();
        // The for-result intent is returned as the list started it, so a test can hand the
        // picker's result back with receiveResult on this same intent.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /**
     * The pager's first child is taken as the media grid tab; the folder tab becomes child 1 once
     * the pager shows it.
     */
    private static View videosTab(LocalDataActivity picker) {
        ViewGroup pager = picker.findViewById(R.id.pager_vp);
        return pager.getChildAt(0);
    }

    @Test
    public void videosAreScannedNewestFirstOnceEachWithTheCurrentOnesTicked() throws Exception {
        // With nothing stored, the scan finds two videos, tiny.mp4 being too small, and none is
        // ticked.
        VideoHelper.saveVideos(new ArrayList<>());
        LocalDataActivity picker = pick(fromList(list().get())).get();
        assertEquals("选择视频", ((TextView) picker.findViewById(R.id.title_name_tv)).getText().toString());
        RecyclerView grid = grid(videosTab(picker));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(cell(grid, 0).isSelected());

        // The two found and chosen are ticked when the list opens the picker again.
        List<VideoData> chosen = new ArrayList<>();
        // The stored entry uses VideoThumbUtils.hashId of older's path as its id, the id the test
        // expects the scan to give that file, so older's cell must be ticked when the list opens
        // the picker again.
        VideoData current = new VideoData();
        current.setDataid(VideoThumbUtils.hashId(older.getPath()));
        current.setPath(older.getPath());
        chosen.add(current);
        VideoHelper.saveVideos(chosen);
        LocalDataActivity again = pick(fromList(list().get())).get();
        grid = grid(videosTab(again));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(cell(grid, 1).isSelected()); // the older one, second
        assertFalse(cell(grid, 0).isSelected());
    }

    @Test
    public void nothingFoundSaysSo() throws Exception {
        // With every clip deleted, tiny.mp4 included, the scan finds nothing and the tab shows its
        // empty prompt instead of cells.
        for (File file : newer.getParentFile().listFiles()) {
            file.delete();
        }
        LocalDataActivity picker = pick(fromList(list().get())).get();
        View tab = videosTab(picker);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_prompt_rl).getVisibility());
        assertEquals("没有找到本地视频", ((TextView) tab.findViewById(R.id.empty_prompt_tv)).getText().toString());
    }

    @Test
    public void tickedVideosGoBackToTheListWhichKeepsThem() throws Exception {
        VideoHelper.saveVideos(new ArrayList<>());
        AutoChangeLiveWallpaperListActivity list = list().get();
        Intent request = fromList(list);
        LocalDataActivity picker = pick(request).get();
        View tab = videosTab(picker);
        // Confirm stays disabled until a cell is ticked through its check icon.
        assertFalse(tab.findViewById(R.id.confirm_tv).isEnabled());
        RecyclerView grid = grid(tab);
        // Cell 0 is newer, so its path must come back first in key_select_datas.
        cell(grid, 0).findViewById(R.id.check_iv).performClick();
        assertTrue(tab.findViewById(R.id.confirm_tv).isEnabled());
        tab.findViewById(R.id.confirm_tv).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<VideoData> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("key_select_datas");
        assertEquals(newer.getPath(), picked.get(0).getPath());

        // Handing the result back with the same request intent makes the list store the picked
        // video.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(newer.getPath(), VideoHelper.getVideos().get(0).getPath());
    }

    @Test
    public void aTapOpensThePreviewAndALimitStopsTheTicks() throws Exception {
        LocalDataActivity picker = pick(fromList(list().get())).get();
        RecyclerView grid = grid(videosTab(picker));
        // From the list's picker, a tap on the cell body rather than its check icon opens
        // WallpaperDetailActivity as a preview.
        cell(grid, 0).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), preview.getComponent().getClassName());

        // Opened directly in SELECT mode with a limit of 1 and nothing selected, the same tap
        // picks the video and finishes with RESULT_OK at once.
        LocalDataActivity limited = pick(new Intent(app(), LocalDataActivity.class).putExtra("key_local_data_option",
                new LocalDataOption().setMode(LocalDataOption.Mode.SELECT).setType(254).setLimit(1)
                        .setSelectedData(new ArrayList<>()))).get();
        grid = grid(videosTab(limited));
        cell(grid, 0).performClick(); // one allowed: a tap picks it and returns
        assertTrue(limited.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(limited).getResultCode());
    }

    @Test
    public void foldersGroupTheVideosAndOpenInPlace() throws Exception {
        LocalDataActivity picker = pick(fromList(list().get())).get();
        ViewGroup pager = picker.findViewById(R.id.pager_vp);
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
        idle();
        View folders = pager.getChildAt(1);
        RecyclerView rows = grid(folders);
        View row = cell(rows, 0);
        assertEquals("快手", ((TextView) row.findViewById(R.id.folder_tv)).getText().toString());
        // The count 2 is newer and older; tiny.mp4 was dropped by the scan.
        assertEquals("2", ((TextView) row.findViewById(R.id.base_folder_tv)).getText().toString());

        // Tapping a folder shows its contents in folder_list_fl; the back arrow then only closes
        // that view and leaves the picker open.
        row.performClick();
        idle();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.folder_list_fl).getVisibility());
        picker.findViewById(R.id.title_back_iv).performClick();
        idle();
        assertEquals(View.GONE, picker.findViewById(R.id.folder_list_fl).getVisibility());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void leavingWithTicksAsksFirst() throws Exception {
        LocalDataActivity picker = pick(fromList(list().get())).get();
        RecyclerView grid = grid(videosTab(picker));
        // Once something is ticked, the back arrow asks before leaving instead of finishing.
        cell(grid, 0).findViewById(R.id.check_iv).performClick();
        picker.findViewById(R.id.title_back_iv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定不保存当前操作？", ((TextView) ask.findViewById(IdRes.message)).getText().toString());
        assertFalse(picker.isFinishing());
        // Confirming drops the ticks and finishes with RESULT_CANCELED, so nothing reaches the
        // list.
        ask.findViewById(IdRes.rightButton).performClick(); // 确定
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void eachVideoGetsAThumbnailAndItsLengthKept() throws Exception {
        LocalDataActivity picker = pick(fromList(list().get())).get();
        RecyclerView grid = grid(videosTab(picker));
        TextView length = cell(grid, 0).findViewById(R.id.video_detail_tv);
        // The length is filled in the background; the grid and cell are fetched again on each of
        // up to 100 rounds of 50 ms. The 75000 ms duration is 75 s, shown as 1:15.
        for (int i = 0; i < 100 && !"1:15".equals(length.getText().toString()); i++) {
            Thread.sleep(50);
            idle();
            grid = grid(videosTab(picker));
            length = cell(grid, 0).findViewById(R.id.video_detail_tv);
        }
        assertEquals("1:15", length.getText().toString());
        // The thumbnail is written under external storage with the clip's file name.
        File thumb = new File(Environment.getExternalStorageDirectory(), "soldaren/Wallpaper/video/new.mp4");
        assertTrue(thumb.exists());
        // Exactly one LocalVideo row for newer's path shows the clip was stored once.
        assertEquals(1, DbHelper.getSession().getLocalVideoDao().queryBuilder()
                .where(com.soldaren.video.greendao.gen.LocalVideoDao.Properties.Path.eq(newer.getPath())).list().size());
    }

    @Test
    public void imagesAndVideosTogetherWithFiltersAndNoLimit() throws Exception {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        File a = Harness.png("a.png", picture);
        File b = Harness.png("b.png", picture);
        // Two 20x20 pictures are added, a with the later date of 3000 against b's 2999.
        MediaStoreProvider.addImage(a, 3000);
        MediaStoreProvider.addImage(b, 2999);
        // Type 252 with limit -1 sets no cap on ticks; the grid holds both clips and both
        // pictures, four cells.
        LocalDataActivity picker = pick(new Intent(app(), LocalDataActivity.class).putExtra("key_local_data_option",
                new LocalDataOption().setMode(LocalDataOption.Mode.SELECT).setType(252).setLimit(-1)
                        .setSelectedData(new ArrayList<BaseData>()))).get();
        assertEquals("选择图片和视频", ((TextView) picker.findViewById(R.id.title_name_tv)).getText().toString());
        View tab = videosTab(picker);
        RecyclerView grid = grid(tab);
        assertEquals(4, grid.getAdapter().getItemCount());

        // The pictures-only filter narrows the grid to the two pictures, whose check icons show;
        // both can be ticked because -1 sets no limit.
        tab.findViewById(R.id.just_look_at_pic_rb).performClick();
        grid = grid(tab);
        assertEquals(2, grid.getAdapter().getItemCount());
        View check = cell(grid, 0).findViewById(R.id.check_iv);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        cell(grid, 1).findViewById(R.id.check_iv).performClick();
        assertTrue(cell(grid, 0).isSelected() && cell(grid, 1).isSelected());

        // The picture itself shows in its cell.
        android.widget.ImageView shown = cell(grid, 0).findViewById(R.id.pic_iv);
        // Glide loads the picture in the background; idleUntil waits until its GlideDrawable is
        // set.
        idleUntil(() -> shown.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        assertTrue(shown.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    @Test
    public void manyPicturesShowUnderThePictureFilter() throws Exception {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Thirty pictures are added with dates from 3000 down to 2971.
        for (int i = 0; i < 30; i++) {
            MediaStoreProvider.addImage(Harness.png("p" + i + ".png", picture), 3000 - i);
        }
        // Only type 252 is set; mode, limit and selection keep LocalDataOption's defaults.
        LocalDataActivity picker = pick(new Intent(app(), LocalDataActivity.class).putExtra("key_local_data_option",
                new LocalDataOption().setType(252))).get();
        View tab = videosTab(picker);
        grid(tab);
        tab.findViewById(R.id.just_look_at_pic_rb).performClick(); // cells that showed one picture show another
        assertEquals(30, grid(tab).getChildCount());
    }

    @Test
    public void aPictureTickedInAFolderShowsTickedInTheGrid() throws Exception {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        MediaStoreProvider.addImage(Harness.png("a.png", picture), 3000);
        MediaStoreProvider.addImage(Harness.png("b.png", picture), 2999);
        LocalDataActivity picker = pick(new Intent(app(), LocalDataActivity.class).putExtra("key_local_data_option",
                new LocalDataOption().setMode(LocalDataOption.Mode.SELECT).setType(252).setLimit(-1)
                        .setSelectedData(new ArrayList<BaseData>()))).get();
        View tab = videosTab(picker);
        grid(tab);
        // Page 1 is the folder tab, and its row 1 opens the pictures' folder, whose first child in
        // folder_list_fl holds the folder's own grid.
        ViewGroup pager = picker.findViewById(R.id.pager_vp);
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
        idle();
        cell(grid(pager.getChildAt(1)), 1).performClick(); // the pictures' folder
        idle();
        View folder = ((ViewGroup) picker.findViewById(R.id.folder_list_fl)).getChildAt(0);
        // The filter is chosen and the first picture ticked inside the folder, then the back arrow
        // closes it.
        folder.findViewById(R.id.just_look_at_pic_rb).performClick();
        cell(grid(folder), 0).findViewById(R.id.check_iv).performClick();
        picker.findViewById(R.id.title_back_iv).performClick();
        idle();
        // The grid takes the folder's filter and shows the tick made there.
        assertTrue(cell(grid(tab), 0).isSelected());
    }

    @Test
    public void thePreviewStopsTheVideoOnAPicturePage() throws Exception {
        MediaStoreProvider.addImage(Harness.png("a.png", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), 3000);
        // Media info for older's path lets the shadow player prepare the clip the preview plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(older.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        LocalDataActivity picker = pick(new Intent(app(), LocalDataActivity.class).putExtra("key_local_data_option",
                new LocalDataOption().setType(252))).get();
        cell(grid(videosTab(picker)), 1).performClick(); // the older video; the picture comes next
        WallpaperDetailActivity preview = Robolectric.buildActivity(WallpaperDetailActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        idle();
        HVViewPager pager = preview.findViewById(R.id.content_vp);
        // The older video's page is found by its VideoData tag, and its TextureView is taken.
        TextureView video = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object bound = pager.getChildAt(i).getTag();
            if (bound instanceof VideoData && older.getPath().equals(((VideoData) bound).getPath())) {
                video = pager.getChildAt(i).findViewById(R.id.texture_view);
            }
        }
        // The system makes the page's surface.
        SurfaceTexture surface = new SurfaceTexture(0);
        // The test sets a surface and calls onSurfaceTextureAvailable with a 1080x1920 size
        // itself; after idling the player must be playing.
        video.setSurfaceTexture(surface);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 1920);
        idle();
        // The player is read by reflection from the adapter's mediaPlayer field.
        MediaPlayer player = ReflectionHelpers.getField(pager.getAdapter(), "mediaPlayer");
        assertTrue(player.isPlaying());

        // Page 2 is the picture after older's page 1; moving there must stop that same player.
        pager.setCurrentItem(2);
        idle();
        assertFalse(player.isPlaying());
    }
}
