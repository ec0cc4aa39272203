package com.soldaren.wpplugin.activity;

import static com.soldaren.wpplugin.testing.Harness.app;
import static com.soldaren.wpplugin.testing.Harness.idle;
import static com.soldaren.wpplugin.testing.Harness.lastToast;
import static com.soldaren.wpplugin.testing.Harness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.soldaren.common.IdRes;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.activity.lockscreen.VideoLockScreenActivity;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.remote.storage.PrefStore;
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

import stubs.server.StandInServer;

/** The panel's opening steps: consent, first open, storage, mask guide, permission dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengShadows.ShadowUMConfigure.class, UmengShadows.ShadowMobclickAgent.class})
public class VideoControlStartupTest {

    // The same singleton the panel uses. setUp sets only the owner and media type, so each test
    // sets any other field it needs.
    private final CurrentVideoBean bean = CurrentVideoBean.getInstance();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.reset();
        StandInServer.clear();
        Harness.freshInstall();
        Harness.mountStorage();
        bean.setPluginOwner("plugin_owner_wallpaper");
        bean.setCurrentMediaType(0);
        // The server asks for the background-start dialog.
        Harness.config("\"show_bg_permission_dialog\": false", "\"show_bg_permission_dialog\": true");
    }

    private static ActivityController<VideoControlActivity> open(String source) {
        Intent intent = new Intent(app(), VideoControlActivity.class).putExtra("source", source);
        ActivityController<VideoControlActivity> panel = Robolectric.buildActivity(VideoControlActivity.class, intent).setup();
        idle();
        return panel;
    }

    // Kept out of setUp, so a test that skips it reaches the storage dialog.
    private static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void consentDialogLinksThePolicyAndAgreeingStartsTheServices() throws Exception {
        grantStorage();
        PrefStore.getInstance().setShowMaskGuide(true);
        // The count is taken before opening, so the assert checks that agreeing adds exactly one
        // init, whatever earlier tests left in the static list.
        int inits = UmengShadows.inits.size();
        VideoControlActivity panel = open("gesture").get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", text(consent, R.id.name));

        TextView message = consent.findViewById(R.id.message);
        Spanned spanned = (Spanned) message.getText();
        // The first clickable span in the message is the policy link. Clicking it starts
        // WebViewActivity.
        ClickableSpan policy = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(policy), spanned.getSpanEnd(policy)).toString());
        policy.onClick(message);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // No openpage request arrives within 300 ms, so nothing is reported before consent.
        assertNull(StandInServer.await(r -> "openpage".equals(r.param("act")), 300));

        consent.findViewById(R.id.sure_btn).performClick();
        idle();
        assertTrue(PrefStore.getInstance().isPrivacyAgreed());
        assertEquals(inits + 1, UmengShadows.inits.size());
        assertTrue(UmengShadows.events.contains("EVENT_AGREE_PRIVACY_DIALOG {action=dialog_confirm}"));
        assertNotNull(StandInServer.await(r -> r.path().endsWith("verify.test"), 10000)); // CDN probe
        // A request carrying source=gesture shows that the panel's source goes out once consent is
        // given.
        assertNotNull(StandInServer.await(r -> "gesture".equals(r.param("source")), 10000));
        assertFalse(panel.isFinishing());
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        VideoControlActivity panel = open("gesture").get();
        SecurityManager previous = System.getSecurityManager();
        // Any System.exit reached from the refuse button becomes a SecurityException instead of
        // ending the test JVM. The empty checkPermission lets every other check through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.refuse_btn).performClick();
        } finally {
            // The previous manager is restored even if the click throws, so later tests can exit
            // normally.
            System.setSecurityManager(previous);
        }
        assertTrue(panel.isFinishing());
        assertFalse(PrefStore.getInstance().isPrivacyAgreed());
    }

    @Test
    public void firstOpenReportsLocksAndSendsTheUserBackToTheHost() throws Exception {
        grantStorage();
        PrefStore.getInstance().setPrivacyAgreed(true);
        // With lock screen enabled, the first open also starts VideoLockScreenActivity.
        bean.setLockScreenEnable(true);
        Harness.installHost("com.soldaren.wallpaper", 6004120);
        VideoControlActivity panel = open("icon").get();

        // The first open reports an openpage request with source icon and a firststartapp request.
        assertNotNull(StandInServer.await(r -> "openpage".equals(r.param("act")) && "icon".equals(r.param("source")), 10000));
        assertNotNull(StandInServer.await(r -> "firststartapp".equals(r.type()), 10000));
        List<Intent> started = Harness.startedActivities();
        assertTrue(started.stream().anyMatch(i -> i.getComponent() != null
                && VideoLockScreenActivity.class.getName().equals(i.getComponent().getClassName())));
        // No wallpaper yet: back to the host app to pick one.
        assertTrue(started.stream().anyMatch(i -> i.getIntExtra("key_action", -1) == 125));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void firstOpenWithoutHostAsksThePickerAndItsResultShowsThePanel() throws Exception {
        grantStorage();
        PrefStore.getInstance().setPrivacyAgreed(true);
        PrefStore.getInstance().setShowMaskGuide(true);
        // Registering the live picker gives the panel an activity to handle
        // ACTION_CHANGE_LIVE_WALLPAPER. Without it there is nothing to start.
        Harness.registerActivity("com.android.wallpaper.livepicker", WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        bean.setVideoId("1");
        bean.setPath(Harness.file("a.mp4", new byte[]{1}).getPath());
        ActivityController<VideoControlActivity> controller = open("gesture");
        VideoControlActivity panel = controller.get();
        Intent picker = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // Request code 101 is the one the picker's result comes back under below.
        assertEquals(101, shadowOf(panel).getNextStartedActivityForResult().requestCode);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.permission_layout).getVisibility());

        // The user picks the plug-in: the panel shows its controls, then the guide.
        Harness.selectWallpaper();
        // The wallpaper is selected before the result arrives, so on RESULT_OK the panel finds the
        // plug-in chosen and hides the permission layout.
        shadowOf(panel).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(View.GONE, panel.findViewById(R.id.permission_layout).getVisibility());
        // The ring button's visibility follows the config's ring-show support flag instead of a
        // fixed value.
        assertEquals(ConfigManager.getInstance().getConfig().isSupport_ring_show() ? View.VISIBLE : View.GONE,
                panel.findViewById(R.id.ring_btn).getVisibility());
        // After 200 ms both the home intent and GuideActivity have been started.
        Harness.idleFor(java.time.Duration.ofMillis(200));
        List<Intent> started = Harness.startedActivities();
        assertTrue(started.stream().anyMatch(i -> i.hasCategory(Intent.CATEGORY_HOME)));
        assertTrue(started.stream().anyMatch(i -> i.getComponent() != null
                && GuideActivity.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void storageDialogThenTheMaskGuideThenTheBackgroundPermission() throws Exception {
        PrefStore.getInstance().setPrivacyAgreed(true);
        PrefStore.getInstance().increaseOpenControlCount(); // not the first open
        Harness.selectWallpaper();
        // This manufacturer and VivoPermissions.install(1) together make the background-start
        // dialog come last, after storage and the guide.
        ShadowBuild.setManufacturer("vivo");
        VivoPermissions.install(1);
        VideoControlActivity panel = open("gesture").get();

        // Storage is not granted: the storage dialog first; granted, the guide follows.
        Dialog storage = ShadowDialog.getLatestDialog();
        assertNotNull(storage.findViewById(IdRes.confirm_tv));
        grantStorage();
        storage.findViewById(IdRes.confirm_tv).performClick();
        Harness.idleUntil(() -> PrefStore.getInstance().isShowMaskGuide()); // AndPermission answers on an AsyncTask
        assertTrue(PrefStore.getInstance().isShowMaskGuide());

        // The mask guide lies over the panel; each tap takes one page off.
        ViewGroup content = panel.findViewById(android.R.id.content);
        // The content view holds the panel plus the guide overlay. The first tap still leaves two
        // children, and the second removes the overlay.
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        idle();
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        idle();
        assertEquals(1, content.getChildCount());

        // With the guide gone, the background-start dialog is the newest dialog.
        Dialog background = ShadowDialog.getLatestDialog();
        assertEquals("双指点击桌面唤起小助手，需要开启后台弹出权限", text(background, IdRes.name));
        background.findViewById(IdRes.rightButton).performClick(); // 去开启, no settings page here
        assertEquals("打开页面失败，请手动打开后台弹出权限", lastToast());
        // With a settings activity registered for ACTION_APPLICATION_DETAILS_SETTINGS and a
        // package uri, the same button now opens it instead of toasting.
        Harness.registerActivity("com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        background.findViewById(IdRes.rightButton).performClick();
        Intent page = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());

        // Back from the page with the permission given: the dialog closes.
        VivoPermissions.startBgState = 0;
        shadowOf(panel).receiveResult(page, Activity.RESULT_OK, null);
        assertFalse(background.isShowing());
    }

    @Test
    public void anIqooPhoneAsksTheSecureAppAndOpensItsGuidePage() throws Exception {
        grantStorage();
        PrefStore.getInstance().setPrivacyAgreed(true);
        PrefStore.getInstance().increaseOpenControlCount(); // not the first open
        PrefStore.getInstance().setShowMaskGuide(true);
        Harness.selectWallpaper();
        ShadowBuild.setManufacturer("vivo");
        // No vivo permission manager: the secure app's provider and its OS2 guide page.
        VivoPermissions.startBgState = 1;
        // The provider is registered under the authority the panel queries, and VivoPermissions
        // answers it.
        Robolectric.buildContentProvider(VivoPermissions.class).create("com.iqoo.secure.provider.secureprovider");
        PackageInfo secure = new PackageInfo();
        secure.packageName = "com.iqoo.secure";
        // The com.iqoo.secure package at version 2100 with MainGuideActivity present is the setup
        // in which the button opens that activity.
        secure.versionCode = 2100;
        shadowOf(app().getPackageManager()).installPackage(secure);
        ComponentName guide = new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(guide);
        open("gesture");

        Dialog background = ShadowDialog.getLatestDialog();
        assertEquals("双指点击桌面唤起小助手，需要开启后台弹出权限", text(background, IdRes.name));
        background.findViewById(IdRes.rightButton).performClick();
        assertEquals(guide, nextStarted().getComponent());
    }
}
