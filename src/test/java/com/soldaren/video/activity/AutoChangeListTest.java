/*
 * Robolectric tests drive the auto-change video list end to end. setUp stores three entries, and
 * each test opens the list through its launcher. The tests then click cells, dialogs and buttons
 * and check the videos stored through VideoHelper, the activities started and the toasts shown.
 * Background answers are awaited by polling with real sleeps and looper idling. The preview tests
 * follow the list into WallpaperDetailActivity and on to the wallpaper-setting activity.
 */
package com.soldaren.video.activity;

import static com.soldaren.wpplugin.testing.Harness.app;
import static com.soldaren.wpplugin.testing.Harness.cell;
import static com.soldaren.wpplugin.testing.Harness.grid;
import static com.soldaren.wpplugin.testing.Harness.idle;
import static com.soldaren.wpplugin.testing.Harness.idleUntil;
import static com.soldaren.wpplugin.testing.Harness.lastToast;
import static com.soldaren.wpplugin.testing.Harness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.media.helper.VideoHelper;

import com.soldaren.common.IdRes;
import com.soldaren.common.view.DownloadProgressButton;
import com.soldaren.common.view.hvviewpager.HVViewPager;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.activity.VideoMessageHandlingActivity;
import com.soldaren.common.engine.helper.AutoChangeLiveWallpaperLauncher;
import com.soldaren.wpplugin.testing.Harness;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoChangeListTest {

    /**
     * Two one-byte video files that exist on mounted storage; the third stored entry names a file
     * that is never written.
     */
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        // Storage is mounted before any file is written. Both storage permissions are granted so
        // the list opens without the permission bridge; the denial test revokes them again.
        Harness.mountStorage();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = Harness.file("a.mp4", new byte[]{1});
        b = Harness.file("b.mp4", new byte[]{1});
        // A 60x90 blue bitmap becomes B's cover PNG, which the preview test later expects blurred
        // into the page background.
        android.graphics.Bitmap cover = android.graphics.Bitmap.createBitmap(60, 90, android.graphics.Bitmap.Config.ARGB_8888);
        cover.eraseColor(android.graphics.Color.BLUE);
        String thumb = Harness.png("b.png", cover).getPath();
        // The replace works because video(2, ...) yields exactly one closing brace, so
        // {"dataid":2,"name":"B","path":"..."} becomes {...,"path":"...","thumb_url":"<png
        // path>"}; entry 3 points at gone.mp4.
        VideoHelper.setWallpaperVideoList("1", "[" + video(1, "A", a) + "," + video(2, "B", b).replace("}", ",\"thumb_url\":\"" + thumb + "\"}") + ","
                + video(3, "gone", new File(a.getParent(), "gone.mp4")) + "]");
    }

    /**
     * Builds one JSON object by concatenation; the path goes in unescaped, so it must hold no
     * quote or backslash.
     */
    private static String video(int id, String name, File file) {
        return "{\"dataid\":" + id + ",\"name\":\"" + name + "\",\"path\":\"" + file.getPath() + "\"}";
    }

    /**
     * The launcher starts the list from a throwaway host activity; the started intent is read from
     * the host's shadow and replayed into a controller, so extras such as enable arrive exactly as
     * the launcher sets them.
     */
    private static ActivityController<AutoChangeLiveWallpaperListActivity> openList(int enable) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutoChangeLiveWallpaperLauncher.openAutoChangeList(host, enable);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<AutoChangeLiveWallpaperListActivity> list =
                Robolectric.buildActivity(AutoChangeLiveWallpaperListActivity.class, intent).setup();
        // AndPermission answers on an AsyncTask: the list, or its bridge asking for the permission
        idleUntil(() -> list.get().findViewById(R.id.list_rv) != null
                || shadowOf(list.get()).peekNextStartedActivity() != null);
        return list;
    }

    @Test
    public void listShowsTheStoredVideosWithoutMissingFilesAndTheFooter() throws Exception {
        // With enable 0, three stored entries show as two cells plus the footer, the entry with
        // the missing file is removed from storage, and the add-from-wallpaper entry is hidden.
        AutoChangeLiveWallpaperListActivity list = openList(0).get();
        assertEquals("当前视频", ((TextView) list.findViewById(R.id.title_name_tv)).getText().toString());
        RecyclerView grid = grid(list.getWindow().getDecorView());
        assertEquals(3, grid.getAdapter().getItemCount()); // two videos and the footer
        assertEquals(2, VideoHelper.getVideos().size()); // the missing file was dropped and stored
        assertEquals(View.GONE, list.findViewById(R.id.add_pic_from_wallpaper_rl).getVisibility());

        // An empty stored list opened with enable 1 still shows a first cell, kept invisible as a
        // placeholder, before the footer.
        VideoHelper.saveVideos(new java.util.ArrayList<>());
        RecyclerView empty = grid(openList(1).get().getWindow().getDecorView());
        assertEquals(2, empty.getAdapter().getItemCount()); // the placeholder and the footer
        assertEquals(View.INVISIBLE, cell(empty, 0).getVisibility());
    }

    @Test
    public void deniedStorageAsksForTheSettingsOrCloses() throws Exception {
        // With both permissions denied, openList stops once the AndPermission bridge is started
        // instead of the grid.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AutoChangeLiveWallpaperListActivity> controller = openList(1);
        AutoChangeLiveWallpaperListActivity list = controller.get();
        // The bridge is built from the intent the list started and answered by hand with -1 for
        // both permissions, the value of PackageManager.PERMISSION_DENIED.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode,
                shadowOf(bridge).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        // The denial reaches the list asynchronously, so this polls up to 20 times at 50 ms of
        // real time, idling the looper until a dialog appears.
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirm opens the system's details screen for the app; cancel on the same dialog
        // finishes the list.
        dialog.findViewById(IdRes.confirm_tv).performClick();
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        dialog.findViewById(IdRes.cancel_tv).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void deletingAVideoAsksThenStoresTheRest() throws Exception {
        AutoChangeLiveWallpaperListActivity list = openList(1).get();
        RecyclerView grid = grid(list.getWindow().getDecorView());
        // Cell 0 holds video 1; its delete icon only asks, and nothing leaves storage until the
        // dialog's left button is pressed.
        cell(grid, 0).findViewById(R.id.delete_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要移除该视频吗？", ((TextView) dialog.findViewById(IdRes.message)).getText().toString());
        dialog.findViewById(IdRes.leftButton).performClick(); // 确定
        idle();
        List<VideoData> kept = VideoHelper.getVideos();
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).getDataid());

        // The grid is looked up again before the second deletion; removing the last video empties
        // storage and turns cell 0 into the invisible placeholder.
        grid = grid(list.getWindow().getDecorView());
        cell(grid, 0).findViewById(R.id.delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.leftButton).performClick();
        assertEquals(0, VideoHelper.getVideos().size());
        assertEquals(View.INVISIBLE, cell(grid(list.getWindow().getDecorView()), 0).getVisibility());
    }

    @Test
    public void draggingACellKeepsTheNewOrder() throws Exception {
        AutoChangeLiveWallpaperListActivity list = openList(1).get();
        RecyclerView grid = grid(list.getWindow().getDecorView());
        // The drag is driven through the ItemTouchHelper callback itself, reached by reflection
        // through the fragment's itemTouchHelper field and the helper's mCallback, rather than
        // through a touch gesture.
        Fragment fragment = list.getSupportFragmentManager().getFragments().get(0);
        android.support.v7.widget.helper.ItemTouchHelper helper =
                org.robolectric.util.ReflectionHelpers.getField(fragment, "itemTouchHelper");
        app.ui.dragswipe.DragAndSwipeCallback callback =
                org.robolectric.util.ReflectionHelpers.getField(helper, "mCallback");
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        // The calls follow ItemTouchHelper's order: select for dragging, move from position 0 to
        // 1, then clearView on release. Storage is read only after clearView, where the order 2, 1
        // must already be saved.
        callback.onSelectedChanged(first, android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_DRAG);
        callback.onMoved(grid, first, 0, second, 1, 0, 0);
        callback.clearView(grid, first);
        List<VideoData> kept = VideoHelper.getVideos();
        assertEquals(2, kept.get(0).getDataid());
        assertEquals(1, kept.get(1).getDataid());
    }

    @Test
    public void getMoreVideosGoesToTheMarketOrSaysThereIsNone() throws Exception {
        AutoChangeLiveWallpaperListActivity list = openList(1).get();
        Thread.sleep(210);
        // With no market app installed and the default config, the click only shows the no-market
        // toast.
        list.findViewById(R.id.add_pic_from_wallpaper_rl).performClick();
        assertEquals("未找到应用市场，请安装应用市场!", lastToast());

        // After a market package is installed and the configured markets are changed, a newly
        // opened list sends a market details intent for the wallpaper app.
        Harness.installHost("com.huawei.appmarket", 1);
        Harness.config("\"markets\": \"com.example.market\"", "\"markets\": \"huawei\"");
        AutoChangeLiveWallpaperListActivity again = openList(1).get();
        Thread.sleep(210);
        again.findViewById(R.id.add_pic_from_wallpaper_rl).performClick();
        Intent market = nextStarted();
        assertEquals("market://details?id=com.soldaren.wallpaper", market.getDataString());
        assertEquals("即将跳转第三方应用市场", lastToast());

        // No market allowed, downloads allowed: the app's APK is fetched and offered to install.
        Harness.config("\"market_enable\": true, \"down_enable\": false", "\"market_enable\": false, \"down_enable\": true");
        AutoChangeLiveWallpaperListActivity third = openList(1).get();
        Thread.sleep(210);
        // A longer APK left from an earlier download is replaced whole, not overwritten in part.
        File apk = new File(third.getExternalCacheDir(), "com.soldaren.wallpaper.apk");
        // A 100-byte file sits where the download lands; the final check expects 18 bytes, which
        // holds only if the old file is truncated rather than written over from its start.
        java.nio.file.Files.write(apk.toPath(), new byte[100]);
        third.findViewById(R.id.add_pic_from_wallpaper_rl).performClick();
        Intent install = null;
        // The download and the install request run in the background, so this polls up to 100
        // times at 50 ms, at most five seconds of real time.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            idle();
            install = nextStarted();
        }
        assertEquals(18, apk.length()); // the served file
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    }

    @Test
    public void previewOpensAtTheTappedVideoAndSetsItAsWallpaper() throws Exception {
        // Registering media info for b's path lets Robolectric's ShadowMediaPlayer accept that
        // path when the preview plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        AutoChangeLiveWallpaperListActivity list = openList(1).get();
        Thread.sleep(210);
        cell(grid(list.getWindow().getDecorView()), 1).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, preview).setup().get();
        idle();
        HVViewPager pager = detail.findViewById(R.id.content_vp);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("B", ((TextView) detail.findViewById(R.id.title_name_tv)).getText().toString());

        // Pager children need not follow adapter order, so the page for dataid 2 is found by the
        // VideoData in each child's tag.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object bound = pager.getChildAt(i).getTag();
            if (bound instanceof VideoData && ((VideoData) bound).getDataid() == 2) {
                page = pager.getChildAt(i);
            }
        }
        // The cover is blurred into the background.
        ImageView background = page.findViewById(R.id.bg_iv);
        // The blurred background loads asynchronously; idleUntil keeps idling until a drawable is
        // set.
        idleUntil(() -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());
        DownloadProgressButton set = page.findViewById(R.id.download_btn);
        assertEquals("设为桌面", set.getText().toString());

        // Storage is emptied first, so the single entry found after the click shows the button
        // itself stored B.
        VideoHelper.saveVideos(new java.util.ArrayList<>());
        Thread.sleep(210);
        set.performClick();
        assertEquals(1, VideoHelper.getVideos().size());
        // The set button starts VideoMessageHandlingActivity for a result, with action 112, B's
        // path and its id as the string "2".
        Intent change = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(VideoMessageHandlingActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(112, change.getIntExtra("key_action", -1));
        assertEquals(b.getPath(), change.getStringExtra("key_params_path"));
        assertEquals("2", change.getStringExtra("key_params_video_id"));

        shadowOf(detail).receiveResult(change, Activity.RESULT_OK, null);
        assertEquals("设置成功，请回到桌面查看", lastToast());
    }

    @Test
    public void previewRefusesAnEmptyListOrAnUnknownOne() {
        // An empty list is refused before any activity starts; only a failure toast appears.
        WallpaperDetailActivity.startFiltered(app(), 0, new java.util.ArrayList<>());
        assertEquals("打开页面失败！", lastToast());
        assertNull(nextStarted());

        // Setup with an identify extra of 999 ends with a failure toast and the detail activity
        // finishing.
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent(app(), WallpaperDetailActivity.class).putExtra("key_object_identify", 999)).setup().get();
        assertEquals("很抱歉，打开壁纸失败。", lastToast());
        assertTrue(detail.isFinishing());
    }
}
