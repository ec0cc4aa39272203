/*
 * Robolectric tests of VideoControlActivity, the control panel, which drive its buttons with real
 * clicks and then check the CurrentVideoBean singleton, the toasts shown, and the intents and
 * broadcasts sent out. StandInServer is started once for the class and reset before each test.
 * setUp then rebuilds a fresh install with storage mounted and granted, privacy already agreed and
 * the bean in a known state, so every test starts at mode 201 with voice and ratio on. Tests open
 * the panel through open(), tap through click(), and read outgoing intents through nextTo(), which
 * uses up the started-activity queue in order.
 */
package com.soldaren.wpplugin.activity;

import static com.soldaren.wpplugin.testing.Harness.app;
import static com.soldaren.wpplugin.testing.Harness.idle;
import static com.soldaren.wpplugin.testing.Harness.idleFor;
import static com.soldaren.wpplugin.testing.Harness.idleUntil;
import static com.soldaren.wpplugin.testing.Harness.lastToast;
import static com.soldaren.wpplugin.testing.Harness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.IdRes;
import com.soldaren.video.activity.AutoChangeLiveWallpaperListActivity;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;
import com.soldaren.wpplugin.testing.Harness;
import com.soldaren.wpplugin.testing.UmengShadows;
import com.soldaren.wpplugin.testing.VivoPermissions;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengShadows.ShadowUMConfigure.class, UmengShadows.ShadowMobclickAgent.class})
public class VideoControlActivityTest {

    // The panel reads and writes the same process-wide singleton, as the asserts after each click
    // show. setUp must therefore set every field a test depends on, or a value left by an earlier
    // test leaks into the next one.
    private final CurrentVideoBean bean = CurrentVideoBean.getInstance();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.reset();
        Harness.freshInstall();
        Harness.mountStorage();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Agreeing in advance keeps the consent dialog, which VideoControlStartupTest covers, from
        // opening over the panel.
        PrefStore.getInstance().setPrivacyAgreed(true);
        PrefStore.getInstance().setShowMaskGuide(true);
        bean.setPluginOwner("plugin_owner_wallpaper");
        // Mode 201 is where the cycle walked by the mode button starts: 201 to 202 to 203 and back
        // to 201, as modeVoiceAndRatioButtonsCycleAndTellTheHost traces.
        bean.setMode(201);
        bean.setHasVoice(true);
        bean.setKeepVideoRatio(true);
        bean.setCurrentMediaType(0);
        bean.setLockScreenEnable(false);
    }

    // Builds the panel with the given source extra and runs it through setup (create, start,
    // resume, visible), then idles the main looper so posted work runs before the test looks. It
    // returns the controller rather than the activity so tests can pause it later.
    private static ActivityController<VideoControlActivity> open(String source) {
        Intent intent = new Intent(app(), VideoControlActivity.class).putExtra("source", source);
        ActivityController<VideoControlActivity> panel = Robolectric.buildActivity(VideoControlActivity.class, intent).setup();
        idle();
        return panel;
    }

    // Sleeps before every tap, so successive calls in one test each clear the panel's tap
    // throttle. It idles afterwards so the click's posted work, toasts and intents are in place
    // before the asserts.
    private static void click(VideoControlActivity panel, int id) throws InterruptedException {
        Thread.sleep(210); // taps closer than 200 ms are dropped
        panel.findViewById(id).performClick();
        idle();
    }

    // Drains started intents until it finds one addressed to target, matched either as the
    // intent's package or as its component class name. Intents skipped on the way are lost, so a
    // test must ask for targets in the order they were started. Returns null once the queue is
    // empty.
    private static Intent nextTo(String target) {
        Intent intent;
        while ((intent = nextStarted()) != null) {
            if (target.equals(intent.getPackage()) || (intent.getComponent() != null
                    && target.equals(intent.getComponent().getClassName()))) {
                return intent;
            }
        }
        return null;
    }

    // Writes two one-byte files and stores them as a JSON video list under "1", with dataids 1 and
    // 2. It points the bean at the first file, so next goes from a to b and previous from b back
    // to a.
    private File[] twoVideos() throws Exception {
        File a = Harness.file("a.mp4", new byte[]{1});
        File b = Harness.file("b.mp4", new byte[]{1});
        app.resources.media.helper.VideoHelper.setWallpaperVideoList("1", "[{\"dataid\":1,\"path\":\""
                + a.getPath() + "\"},{\"dataid\":2,\"path\":\"" + b.getPath() + "\"}]");
        bean.setVideoId("1");
        bean.setPath(a.getPath());
        return new File[]{a, b};
    }

    @Test
    public void launchWarnsWhenTheBackgroundStartIsBlocked() {
        // With this manufacturer and VivoPermissions.install(1), a launch that is not followed by
        // the panel opening ends in the background-permission toast once 500 ms pass.
        ShadowBuild.setManufacturer("vivo");
        VivoPermissions.install(1);
        VideoControlActivity.launch(app(), "gesture");
        Intent launched = nextStarted();
        assertEquals(VideoControlActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("gesture", launched.getStringExtra("source"));
        idleFor(Duration.ofMillis(500));
        assertEquals("开启后台弹出界面权限，才能唤起小助手哦", lastToast());

        // Opened in time: no warning. A later launch arrives with its own source.
        VideoControlActivity.launch(app(), "icon");
        Intent again = nextStarted();
        assertEquals("icon", again.getStringExtra("source"));
        // Building the activity from the started intent stands for the panel actually opening,
        // which is what keeps the second toast from appearing.
        Robolectric.buildActivity(VideoControlActivity.class, again).setup();
        // Clears the first launch's toast, so lastToast can only report one raised by this launch.
        org.robolectric.shadows.ShadowToast.reset();
        idleFor(Duration.ofMillis(500));
        assertNull(lastToast());
    }

    @Test
    public void modeVoiceAndRatioButtonsCycleAndTellTheHost() throws Exception {
        // The host at version 6004120 is the package that receives the key_action intents checked
        // below.
        Harness.installHost("com.soldaren.wallpaper", 6004120);
        VideoControlActivity panel = open("gesture").get();

        // The first press goes from 201 to 202, sends action 113 to the host and toasts the new
        // mode's name.
        click(panel, R.id.mode_button);
        assertEquals(202, bean.getMode());
        assertEquals(113, nextTo("com.soldaren.wallpaper").getIntExtra("key_action", -1));
        assertEquals("单曲循环", lastToast());
        click(panel, R.id.mode_button);
        assertEquals(203, bean.getMode());
        click(panel, R.id.mode_button);
        assertEquals(201, bean.getMode());
        // After the full cycle the icon is ic_moshi_1 again. The shadow checks this by the
        // resource id the drawable was created from.
        assertEquals(R.drawable.ic_moshi_1,
                shadowOf(((ImageView) panel.findViewById(R.id.mode_button)).getDrawable()).getCreatedFromResId());

        // Voice was on from setUp, so one press turns it off, clears the button's selected state
        // and sends 114.
        click(panel, R.id.voice_button);
        assertFalse(bean.isHasVoice());
        assertFalse(panel.findViewById(R.id.voice_button).isSelected());
        assertEquals(114, nextTo("com.soldaren.wallpaper").getIntExtra("key_action", -1));
        assertEquals("声音已关闭", lastToast());

        // Keep-ratio was on, so one press switches to full screen and sends 121.
        click(panel, R.id.ratio_button);
        assertFalse(bean.isKeepVideoRatio());
        assertEquals(121, nextTo("com.soldaren.wallpaper").getIntExtra("key_action", -1));
        assertEquals("视频已全屏显示", lastToast());
    }

    @Test
    public void imageModeClicksRunTheTimerExceptInTheLooperMode() throws Exception {
        // With an image as the current media, a mode change also broadcasts whether auto change is
        // enabled. The newest broadcast is read after each click.
        bean.setCurrentMediaType(1);
        bean.setMode(203);
        VideoControlActivity panel = open("gesture").get();
        click(panel, R.id.mode_button); // 203 -> 201
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        assertTrue(broadcasts.get(broadcasts.size() - 1)
                .getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE, false));
        click(panel, R.id.mode_button); // 201 -> 202
        broadcasts = shadowOf(app()).getBroadcastIntents();
        // Mode 202 turns auto change off. In each getBooleanExtra the default is the opposite of
        // the expected value, so a missing extra fails the assert.
        assertFalse(broadcasts.get(broadcasts.size() - 1)
                .getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE, true));
    }

    @Test
    public void previousAndNextNeedAWallpaperAndMoreThanOneVideo() throws Exception {
        VideoControlActivity panel = open("gesture").get();
        // With no wallpaper selected, next only toasts and changes nothing.
        click(panel, R.id.next_button);
        assertEquals("您还没有设置动态壁纸哦~,请先设置动态壁纸", lastToast());

        Harness.selectWallpaper();
        // Once the wallpaper is selected, an empty path brings up the empty-list dialog instead of
        // the toast.
        bean.setPath("");
        click(panel, R.id.previous_button);
        Dialog empty = ShadowDialog.getLatestDialog();
        assertEquals("您还没有添加视频，快去挑选一个吧",
                ((TextView) empty.findViewById(IdRes.message_tv)).getText().toString());
        // Dialog buttons pass through the same throttle, so the test waits by hand before this
        // bare performClick.
        Thread.sleep(210);
        empty.findViewById(R.id.positive_tv).performClick(); // 去挑选
        assertNotNull(nextTo(AutoChangeLiveWallpaperListActivity.class.getName()));

        File[] videos = twoVideos();
        // With the two-item list, next moves to b and previous goes back to a, each read from the
        // bean's path.
        click(panel, R.id.next_button);
        assertEquals(videos[1].getPath(), bean.getPath());
        click(panel, R.id.previous_button);
        assertEquals(videos[0].getPath(), bean.getPath());
    }

    @Test
    public void assistantAsksTheHostOrOpensTheOwnList() throws Exception {
        VideoControlActivity panel = open("gesture").get();
        click(panel, R.id.assistant_button);
        Intent list = nextTo(AutoChangeLiveWallpaperListActivity.class.getName());
        // The list activity gets recommend_enable from the loaded config as its enable extra. It
        // is compared against that same source rather than a fixed number.
        assertEquals(ConfigManager.getInstance().getConfig().getRecommend_enable(), list.getIntExtra("enable", -1));

        Harness.installHost("com.soldaren.wallpaper", 6004120);
        // Once the host is installed, this button sends action 116 to it instead of opening a
        // list.
        click(panel, R.id.no_permission_assistant_button);
        assertEquals(116, nextTo("com.soldaren.wallpaper").getIntExtra("key_action", -1));
    }

    @Test
    public void ringButtonOpensTheRingAppOrThePlayModeDialog() throws Exception {
        Harness.selectWallpaper();
        twoVideos();
        VideoControlActivity panel = open("gesture").get();
        // With a video wallpaper and two videos set, the ring button's drawable is at level 1.
        assertEquals(1, ((ImageView) panel.findViewById(R.id.ring_btn)).getDrawable().getLevel());

        click(panel, R.id.ring_btn); // not installed and no market
        assertEquals("未找到应用市场，请安装应用市场!", lastToast());
        Harness.installHost("com.huawei.appmarket", 1);
        // With a market package installed, the button opens the market page for the ring app's
        // package.
        click(panel, R.id.ring_btn); // not installed: its market page
        assertEquals("market://details?id=com.soldaren.duoshow",
                nextTo("com.huawei.appmarket").getDataString());

        // When the ring app is installed at version 1060, the button starts its ringtone activity
        // directly and toasts.
        Harness.installHost("com.soldaren.duoshow", 1060);
        click(panel, R.id.ring_btn);
        assertNotNull(nextTo("com.soldaren.ringtone.activity.RingToneDuoduoActivity"));
        assertEquals("正在打开\"多来电\"为您设置来电秀", lastToast());

        // Level 2 (image wallpaper): the play-mode dialog; a new choice is stored and sent.
        bean.setCurrentMediaType(1);
        Harness.installHost("com.soldaren.wallpaper", 6004120);
        // updateRingButton reads the bean again after the media type changes, so the icon moves to
        // level 2.
        panel.updateRingButton();
        assertEquals(2, ((ImageView) panel.findViewById(R.id.ring_btn)).getDrawable().getLevel());
        click(panel, R.id.ring_btn);
        Dialog modes = ShadowDialog.getLatestDialog();
        RecyclerView list = modes.findViewById(R.id.recycler_view);
        // The dialog's RecyclerView gets no layout pass by itself here. Measuring and laying it
        // out by hand creates the view holders that findViewHolderForAdapterPosition needs, which
        // would otherwise be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Choosing row 1 and then confirming stores a positive image play mode, sends action 132
        // and toasts.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_rl).performClick();
        modes.findViewById(IdRes.rightButton).performClick();
        idle();
        assertTrue(bean.getImagePlayMode() > 0);
        assertEquals(132, nextTo("com.soldaren.wallpaper").getIntExtra("key_action", -1));
        assertEquals("设置成功", lastToast());
    }

    @Test
    public void recommendedVideosShowAndOpenInTheHost() throws Exception {
        Harness.selectWallpaper();
        Harness.installHost("com.soldaren.wallpaper", 6004120);
        VideoControlActivity panel = open("gesture").get();
        RecyclerView list = panel.findViewById(R.id.recommend_list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.recommend_layout).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // The list is laid out by hand for the same reason as the dialog list in the ring test.
        // The extra width gives the second item a holder.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        Thread.sleep(210);
        // A tap on item 1 sends action 126 to the host.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = nextTo("com.soldaren.wallpaper");
        assertEquals(126, open.getIntExtra("key_action", -1));

        click(panel, R.id.recommend_close);
        assertEquals(View.GONE, panel.findViewById(R.id.recommend_layout).getVisibility());
    }

    @Test
    public void emptyRecommendShowsTheWayBackToTheHost() throws Exception {
        StandInServer.override(null, "/wallpaper/wplist.php", "getlist", 500, "");
        Harness.selectWallpaper();
        Harness.installHost("com.soldaren.wallpaper", 6004120);
        ActivityController<VideoControlActivity> controller = open("gesture");
        VideoControlActivity panel = controller.get();
        View back = panel.findViewById(R.id.return_container);
        // The return view appears only after the failed request is handled, so the test waits for
        // it before checking.
        idleUntil(() -> back.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.recommend_layout).getVisibility());
        assertEquals("返回壁纸多多", ((TextView) panel.findViewById(R.id.return_text)).getText().toString());

        Thread.sleep(210);
        back.performClick();
        // The tap sends action 125 to the host and also finishes the panel.
        assertEquals(125, nextTo("com.soldaren.wallpaper").getIntExtra("key_action", -1));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void toolbarShowsWithTheWallpaperAndCollapses() throws Exception {
        VideoControlActivity noWallpaper = open("gesture").get();
        // With no wallpaper selected, the permission layout shows, and a tap on the blank area
        // closes the panel.
        assertEquals(View.VISIBLE, noWallpaper.findViewById(R.id.permission_layout).getVisibility());
        click(noWallpaper, R.id.blank_layout);
        assertTrue(noWallpaper.isFinishing());

        Harness.selectWallpaper();
        VideoControlActivity panel = open("gesture").get();
        assertEquals(View.GONE, panel.findViewById(R.id.permission_layout).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.toolbar_layout).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.collapse_icon).getVisibility());
        // The collapse icon is hidden at first and appears after 11 seconds of idle time. A tap on
        // the toolbar hides it again within one second.
        idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.collapse_icon).getVisibility());
        click(panel, R.id.toolbar_layout);
        idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.findViewById(R.id.collapse_icon).getVisibility());
    }

    @Test
    public void changesFromTheHostShowInThePanelAndToastOnlyWhileShown() throws Exception {
        ActivityController<VideoControlActivity> controller = open("gesture");
        VideoControlActivity panel = controller.get();
        // Setting the bean directly, as a host message would, updates the lock-screen label and
        // toasts at once, with no idle.
        bean.setLockScreenEnable(true);
        assertEquals("关闭锁屏", ((TextView) panel.findViewById(R.id.lock_screen_text)).getText().toString());
        assertEquals("锁屏功能已开启", lastToast());

        // Once the panel is paused it still redraws the mode icon for the new mode, but it shows
        // no toast.
        controller.pause();
        org.robolectric.shadows.ShadowToast.reset();
        bean.setMode(203);
        assertEquals(R.drawable.ic_moshi_3,
                shadowOf(((ImageView) panel.findViewById(R.id.mode_button)).getDrawable()).getCreatedFromResId());
        assertNull(lastToast());
    }

    @Test
    public void guideOpensThePanelOnADoubleTapAndEmptyActivityCloses() throws Exception {
        GuideActivity.start(app());
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, nextStarted()).setup();
        assertTrue(PrefStore.getInstance().isShowGuide());
        // Two ACTION_DOWN events at the same point and time act as a double tap. They open the
        // panel and finish the guide.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0);
        guide.get().onTouchEvent(down);
        guide.get().onTouchEvent(down);
        assertNotNull(nextTo(VideoControlActivity.class.getName()));
        assertTrue(guide.get().isFinishing());

        EmptyActivity.startEmptyActivity(app());
        // EmptyActivity is already finishing by the end of create.
        assertTrue(Robolectric.buildActivity(EmptyActivity.class, nextStarted()).create().get().isFinishing());
    }
}
