/*
 * Robolectric tests of the plug-in's command activities. A host intent carries a key_action
 * integer and key_params_ extras. VideoMessageHandlingActivity applies them to the
 * CurrentVideoBean singleton, and some commands then broadcast a key_action of their own or start
 * an activity. Each test builds the activity through host() and checks the bean, the newest
 * broadcast, the result code and any activity started next. LiveWallpaperModule and
 * Action116Intent are also called directly, and the legacy route through CompatibilityV2Activity
 * and WallpaperMessageHandlingActivity is covered last. setUp only mounts storage and grants it.
 */
package com.soldaren.wpplugin.activity;

import static com.soldaren.wpplugin.testing.Harness.app;
import static com.soldaren.wpplugin.testing.Harness.idle;
import static com.soldaren.wpplugin.testing.Harness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.soldaren.common.IdRes;
import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.intent.Action116Intent;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;
import com.soldaren.wpplugin.remote.ServerApi;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;
import com.soldaren.wpplugin.testing.Harness;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoMessageHandlingActivityTest {

    /**
     * Nothing here resets this singleton between tests, so each test sets the fields its asserts
     * depend on.
     */
    private final CurrentVideoBean bean = CurrentVideoBean.getInstance();

    @Before
    public void setUp() {
        Harness.mountStorage();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A host app's intent to the plug-in. */
    private static ActivityController<VideoMessageHandlingActivity> host(Intent extras) {
        // Copies the extras into an explicit intent, runs setup and idles. Most commands are
        // therefore handled, and the activity finishing, by the time the controller returns.
        Intent intent = new Intent(app(), VideoMessageHandlingActivity.class).putExtras(extras);
        ActivityController<VideoMessageHandlingActivity> controller =
                Robolectric.buildActivity(VideoMessageHandlingActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static Intent command(int action) {
        return new Intent().putExtra("key_action", action);
    }

    /**
     * Only the newest broadcast is checked, and this throws if nothing has been broadcast yet.
     */
    private static Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    private Intent changeVideo(File file) {
        // Action 112 with video id "7" and the file's path as the new video.
        return command(112).putExtra("key_params_video_id", "7").putExtra("key_params_path", file.getPath());
    }

    @Test
    public void changeVideoWithTheWallpaperSelectedReloadsTheEngine() throws Exception {
        Harness.selectWallpaper();
        bean.setCurrentMediaType(0);
        File clip = Harness.file("a.mp4", new byte[]{1});
        // The voice and mode extras travel with the change and end up in the bean. The broadcast
        // carries key_action 1, and the activity finishes with RESULT_OK.
        ActivityController<VideoMessageHandlingActivity> controller = host(changeVideo(clip)
                .putExtra("key_params_has_voice", false)
                .putExtra("key_params_mode", 203));

        assertEquals(clip.getPath(), bean.getPath());
        assertEquals("7", bean.getVideoId());
        assertEquals(203, bean.getMode());
        assertEquals(1, lastBroadcast().getIntExtra("key_action", -1));
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void changeVideoWithoutTheWallpaperOpensThePickerOrSaysItCannot() throws Exception {
        File clip = Harness.file("a.mp4", new byte[]{1});
        // With no wallpaper selected and no live picker, the change only toasts. Registering a
        // picker makes the same command start it.
        host(changeVideo(clip));
        assertEquals("设置失败，该手机不支持动态壁纸", Harness.lastToast());

        Harness.registerActivity("com.android.wallpaper.livepicker", WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        host(changeVideo(clip));
        Intent picker = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
    }

    @Test
    public void changeVideoWithoutIdOrPathSaysTheVideoIsMissing() {
        // With id and path emptied and no extras, the command toasts and cancels.
        bean.setVideoId("");
        bean.setPath("");
        ActivityController<VideoMessageHandlingActivity> controller = host(command(112));
        assertEquals("视频未找到，请重新下载", Harness.lastToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void deniedStorageAsksForItThenCancels() throws Exception {
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<VideoMessageHandlingActivity> controller =
                host(changeVideo(Harness.file("a.mp4", new byte[]{1})));

        // The permission request goes through AndPermission's bridge; the user denies it.
        Intent bridge = nextStarted();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        // The bridge is built from its intent, and its recorded request is answered with -1 for
        // both permissions, which is PERMISSION_DENIED.
        BridgeActivity bridgeActivity = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        String[] permissions = shadowOf(bridgeActivity).getLastRequestedPermission().requestedPermissions;
        bridgeActivity.onRequestPermissionsResult(shadowOf(bridgeActivity).getLastRequestedPermission().requestCode,
                permissions, new int[]{-1, -1});
        // Stops as soon as a dialog exists, waiting at most about half a second.
        for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50); // AndPermission checks again on an AsyncTask
            idle();
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("多多桌面小助手需要（存储空间）权限，以保证正常访问视频",
                ((TextView) dialog.findViewById(IdRes.name)).getText().toString());
        dialog.findViewById(IdRes.leftButton).performClick(); // 取消
        // Cancelling the rationale dialog gives RESULT_CANCELED and finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void engineStartShowsTheGuideOnce() {
        // Action 123 starts GuideActivity and then a home intent. The asserts read them in that
        // order through nextStarted.
        host(command(123));
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void modeVoiceAndRatioAreStoredAndPassedOn() throws Exception {
        bean.setCurrentMediaType(1);
        // For an image, mode 203 enables auto change and 202 disables it, the same rule the
        // panel's mode button follows.
        host(command(113).putExtra("key_params_mode", 203));
        assertEquals(203, bean.getMode());
        assertTrue(lastBroadcast().getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE, false));
        host(command(113).putExtra("key_params_mode", 202));
        assertFalse(lastBroadcast().getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE, true));

        // Action 114 stores the voice flag and broadcasts 2. Action 121 below stores the ratio
        // flag and broadcasts 3.
        host(command(114).putExtra("key_params_has_voice", false));
        assertFalse(bean.isHasVoice());
        assertEquals(2, lastBroadcast().getIntExtra("key_action", -1));

        host(command(121).putExtra("key_params_change_video_ratio", false));
        assertFalse(bean.isKeepVideoRatio());
        assertEquals(3, lastBroadcast().getIntExtra("key_action", -1));
    }

    @Test
    public void lockScreenFlagAndImagePlayModeAreStored() {
        // Action 120 stores the lock-screen flag in the bean and also in PreferenceUtil under
        // key_params_open_video_lock_screen_page.
        host(command(120).putExtra("key_params_change_lock_screen_enable", true));
        assertTrue(bean.isLockScreenEnable());
        assertTrue(PreferenceUtil.getBoolean("key_params_open_video_lock_screen_page", false));

        // An image play mode of 5f is stored and enables auto change, while -1f disables it.
        host(command(132).putExtra("key_params_image_play_mode", 5f));
        assertEquals(5f, bean.getImagePlayMode(), 0);
        assertTrue(lastBroadcast().getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE, false));
        host(command(132).putExtra("key_params_image_play_mode", -1f));
        assertFalse(lastBroadcast().getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE, true));
    }

    @Test
    public void userSessionGoesIntoServerRequests() {
        // Action 122 stores the session, and ServerApi.getCommonParams then carries it as utoken,
        // suid and ufrom. The params string is the failure message, so a mismatch shows the whole
        // string.
        host(command(122).putExtra("key_params_utoken", "tok").putExtra("key_params_suid", "42")
                .putExtra("key_params_user_from", "wx"));
        String params = ServerApi.getCommonParams();
        assertTrue(params, params.contains("utoken=tok") && params.contains("suid=42") && params.contains("ufrom=wx"));
    }

    @Test
    public void panelCommandOpensThePanel() {
        // Action 124 starts the control panel.
        host(command(124));
        Intent panel = nextStarted();
        assertEquals(VideoControlActivity.class.getName(), panel.getComponent().getClassName());
    }

    @Test
    public void videoAndImageListsAreStoredForTheOwner() {
        // Lists are stored per plug-in owner. Under the videodesk owner the list and index read
        // back, and switching the owner to wallpaper gives null.
        bean.setPluginOwner("plugin_owner_videodesk");
        host(command(127).putExtra("key_params_video_list", "[{\"dataid\":3,\"path\":\"/v/3.mp4\"}]")
                .putExtra("key_params_video_list_version", "9"));
        host(command(128).putExtra("key_params_video_index", 4));
        assertEquals(3, LiveWallpaperModule.getVideoList().get(0).getDataid());
        // The index sent with action 128 reads back as getPluginItemCount, 4 here.
        assertEquals(4, LiveWallpaperModule.getPluginItemCount());
        bean.setPluginOwner("plugin_owner_wallpaper");
        assertNull(LiveWallpaperModule.getVideoList());

        host(command(130).putExtra("key_params_image_list", "[{\"id\":5,\"localPath\":\"/i/5.png\"}]")
                .putExtra("key_params_image_list_version", "2"));
        host(command(131).putExtra("key_params_image_index", 0));
        // An image entry's localPath reads back through getPath.
        assertEquals("/i/5.png", LiveWallpaperModule.getImageList().get(0).getPath());
    }

    @Test
    public void nextAndPreviousWalkTheListOrAskAnOldHost() throws Exception {
        Harness.selectWallpaper();
        File a = Harness.file("a.mp4", new byte[]{1});
        File b = Harness.file("b.mp4", new byte[]{1});
        // With the host at version 3730 the plug-in switches by itself. playNext moves the bean to
        // b and broadcasts 1, and playLast returns to a.
        Harness.installHost("com.soldaren.wallpaper", 3730);
        bean.setPluginOwner("plugin_owner_wallpaper");
        host(command(127).putExtra("key_params_video_list", "[{\"dataid\":1,\"path\":\"" + a.getPath()
                + "\"},{\"dataid\":2,\"path\":\"" + b.getPath() + "\"}]"));
        bean.setCurrentMediaType(0);
        bean.setMediaType(0);
        bean.setMode(201);
        bean.setVideoId("1");
        bean.setPath(a.getPath());

        assertTrue(LiveWallpaperModule.playNext());
        assertEquals(b.getPath(), bean.getPath());
        assertEquals(1, lastBroadcast().getIntExtra("key_action", -1));
        assertTrue(LiveWallpaperModule.playLast());
        assertEquals(a.getPath(), bean.getPath());

        // An older host switches by itself: it gets 117 (next) or 115 (previous).
        ComponentName oldHost = Harness.installHost("com.soldaren.wallpaper", 3729);
        Thread.sleep(1100); // the host's version is read again after a second
        assertTrue(LiveWallpaperModule.playNext());
        Intent ask = nextStarted();
        // At 3729 the plug-in no longer moves the bean itself. It addresses the request to the
        // host's package instead.
        assertEquals(oldHost.getPackageName(), ask.getPackage());
        assertEquals(117, ask.getIntExtra("key_action", -1));
        assertTrue(LiveWallpaperModule.playLast());
        assertEquals(115, nextStarted().getIntExtra("key_action", -1));
    }

    @Test
    public void answersGoToTheFirstHostThatTakesThem() throws Exception {
        // With no host installed, sendNow returns false. Once a videodesk host at 1200 is
        // installed it returns true, and its intent goes to that package with action 116.
        assertFalse(Action116Intent.sendNow());
        Harness.installHost("com.soldaren.videodesk", 1200);
        bean.setPluginOwner("plugin_owner_wallpaper");
        assertTrue(Action116Intent.sendNow());
        Intent answer = nextStarted();
        assertEquals("com.soldaren.wallpaper.action.PLUGINMESSAGEHANDING", answer.getAction());
        assertEquals("com.soldaren.videodesk", answer.getPackage());
        assertEquals(116, answer.getIntExtra("key_action", -1));
    }

    @Test
    public void legacyHostProtocolSavesAndReloads() throws Exception {
        Harness.selectWallpaper();
        File clip = Harness.file("a.mp4", new byte[]{1});
        // The old extras path, voice and videoId go to CompatibilityV2Activity, which forwards
        // them to WallpaperMessageHandlingActivity. Robolectric only records the started intent,
        // so the test builds the forwarded activity itself.
        Intent legacy = new Intent(app(), CompatibilityV2Activity.class)
                .putExtra("path", clip.getPath()).putExtra("voice", false).putExtra("videoId", "8");
        Robolectric.buildActivity(CompatibilityV2Activity.class, legacy).setup();
        Intent forwarded = nextStarted();
        assertEquals(WallpaperMessageHandlingActivity.class.getName(), forwarded.getComponent().getClassName());

        Robolectric.buildActivity(WallpaperMessageHandlingActivity.class, forwarded).setup();
        // The forwarded activity stores the old extras in the bean and broadcasts 1, the same code
        // as a normal change.
        assertEquals(clip.getPath(), bean.getPath());
        assertEquals("8", bean.getVideoId());
        assertFalse(bean.isHasVoice());
        assertEquals(202, bean.getMode());
        assertEquals(1, lastBroadcast().getIntExtra("key_action", -1));

        Intent voice = new Intent(app(), WallpaperMessageHandlingActivity.class)
                .putExtra("key_action", 114).putExtra("key_params_has_voice", true);
        Robolectric.buildActivity(WallpaperMessageHandlingActivity.class, voice).setup();
        assertTrue(bean.isHasVoice());
        assertEquals(2, lastBroadcast().getIntExtra("key_action", -1));

        Intent mode = new Intent(app(), WallpaperMessageHandlingActivity.class)
                .putExtra("key_action", 113).putExtra("key_params_mode", 203);
        Robolectric.buildActivity(WallpaperMessageHandlingActivity.class, mode).setup();
        assertEquals(203, bean.getMode());
    }
}
