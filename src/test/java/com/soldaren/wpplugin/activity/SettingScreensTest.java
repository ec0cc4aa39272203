/*
 * Tests four screens the same way: start() asks for the screen and the test takes that intent off
 * the shadow application. The test then builds the activity from the intent, clicks its views and
 * checks the intents started, the toasts, PrefStore values and the requests StandInServer
 * recorded. Consent is stored before every test and recorded requests are cleared, so a request
 * left by one test cannot satisfy another. Each click sleeps just over 200 ms of real time first,
 * so consecutive clicks are always more than 200 ms apart.
 */
package com.soldaren.wpplugin.activity;

import static com.soldaren.wpplugin.testing.Harness.app;
import static com.soldaren.wpplugin.testing.Harness.idle;
import static com.soldaren.wpplugin.testing.Harness.lastToast;
import static com.soldaren.wpplugin.testing.Harness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.testing.UmengShadows;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** The settings, feedback, permission-settings and web-view screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengShadows.ShadowUMConfigure.class, UmengShadows.ShadowMobclickAgent.class})
public class SettingScreensTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; requests the screens send are later awaited by predicate.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Clearing first means await only matches requests sent by the current test.
        StandInServer.clear();
        PrefStore.getInstance().setPrivacyAgreed(true);
    }

    private static String text(android.app.Activity activity, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(android.app.Activity activity, int id) throws InterruptedException {
        // 210 ms of real time keeps clicks more than 200 ms apart, and the idle afterwards runs
        // any work the click posted before the caller asserts.
        Thread.sleep(210);
        activity.findViewById(id).performClick();
        idle();
    }

    /** Opens the screen the way its start() asks the system to. */
    private static <T extends android.app.Activity> ActivityController<T> started(Class<T> screen) {
        Intent intent = nextStarted();
        // Checking the class fails the test if start() targets another screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the intent start()
        // produced.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void settingsShowTheirItemsAndOpenTheOtherScreens() throws Exception {
        SettingActivity.start(app());
        SettingActivity settings = started(SettingActivity.class).get();
        assertEquals("设置", text(settings, R.id.titleTextView));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.item_permission_setting).getVisibility());
        // The toggle starts selected, and one click below turns the stored recommendation setting
        // off.
        assertTrue(settings.findViewById(R.id.toggle_button).isSelected());

        click(settings, R.id.item_privacy_policy);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen receives both its URL and its title as extras.
        assertEquals("http://serv.content.example/wallpaper/private_policy_wplugin.html", web.getStringExtra("key_url"));
        assertEquals("隐私政策", web.getStringExtra("key_title"));

        click(settings, R.id.item_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(settings, R.id.item_permission_setting);
        assertEquals(PolicySettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(settings, R.id.close_btn);
        // The close button finishes the activity.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void recommendSwitchIsStoredAndSentOffTheMainThread() throws Exception {
        SettingActivity.start(app());
        SettingActivity settings = started(SettingActivity.class).get();
        click(settings, R.id.toggle_button);
        assertFalse(settings.findViewById(R.id.toggle_button).isSelected());
        assertFalse(PrefStore.getInstance().isPersonalRecommendEnabled());
        // The request is sent off the main thread, so it is awaited for up to 10 s; is_open
        // carries "0" after turning the switch off.
        StandInServer.Request sent = StandInServer.await(r -> "personal_recommend_switch".equals(r.type()), 10000);
        assertNotNull(sent);
        assertEquals("0", sent.param("is_open"));

        click(settings, R.id.toggle_button);
        // Clicking again sends the switch back on, with is_open "1".
        assertNotNull(StandInServer.await(r -> "1".equals(r.param("is_open")), 10000));
    }

    @Test
    public void feedbackNeedsAMessageAndSendsItWithTheDevice() throws Exception {
        FeedbackActivity.start(app());
        FeedbackActivity feedback = started(FeedbackActivity.class).get();
        assertEquals("意见反馈", text(feedback, R.id.titleTextView));
        click(feedback, R.id.submit_btn);
        // With an empty message, a toast is shown and the screen stays open.
        assertEquals("请留下您的宝贵意见", lastToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.message_input)).setText("视频卡顿");
        ((EditText) feedback.findViewById(R.id.contact_input)).setText("qq 12345");
        click(feedback, R.id.submit_btn);
        assertEquals("反馈成功", lastToast());
        assertTrue(feedback.isFinishing());
        // A valid message sends a POST to the feedback host, with act set to fb and a JSON object
        // in the data parameter.
        StandInServer.Request post = StandInServer.await(r -> r.host().equals("log.feedback.example"), 10000);
        assertEquals("POST", post.method());
        assertEquals("fb", post.param("act"));
        JSONObject data = new JSONObject(post.param("data"));
        // The JSON holds a fixed AppId and version string next to the message and contact typed
        // above.
        assertEquals(221, data.getInt("AppId"));
        assertEquals("wpplugin6002220", data.getString("SVer"));
        assertEquals("视频卡顿", data.getString("Msg"));
        assertEquals("qq 12345", data.getString("Contact"));

        FeedbackActivity.start(app());
        FeedbackActivity closed = started(FeedbackActivity.class).get();
        click(closed, R.id.close_btn);
        assertTrue(closed.isFinishing());
    }

    @Test
    public void permissionRowsShowTheirStateAndOpenTheSettingsAndRules() throws Exception {
        // Only the phone permission is granted, so the storage row shows the not-granted label.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<PolicySettingActivity> controller =
                Robolectric.buildActivity(PolicySettingActivity.class).setup();
        PolicySettingActivity policy = controller.get();
        assertEquals("隐私设置", text(policy, R.id.titleTextView));
        RecyclerView rows = policy.findViewById(R.id.permission_recycler_view);
        // The RecyclerView must be measured and laid out before it creates view holders; otherwise
        // findViewHolderForAdapterPosition gives null. 1000 x 2000 is large enough to hold both
        // rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Row 0 is storage and row 1 is phone.
        View storage = rows.findViewHolderForAdapterPosition(0).itemView;
        View phone = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("允许多多桌面小助手访问存储权限", ((TextView) storage.findViewById(R.id.title)).getText().toString());
        assertEquals("去设置", ((TextView) storage.findViewById(R.id.action)).getText().toString());
        assertEquals("已设置", ((TextView) phone.findViewById(R.id.action)).getText().toString());

        Thread.sleep(210);
        // Clicking a row's description opens its rules page as an ACTION_VIEW intent; the phone
        // row's link carries permission=2.
        phone.findViewById(R.id.description).performClick();
        Intent rules = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rules.getAction());
        assertEquals("http://serv.content.example/wallpaper/privacy_permission_wplugin.php?permission=2", rules.getDataString());

        // Clicking the row itself opens this package's app details settings.
        storage.performClick();
        Intent page = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.soldaren.wpplugin", page.getDataString());

        // Back from the settings page with storage given: the row says so.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pausing and resuming makes the screen read the permissions again; the rows are laid out
        // once more so their views update.
        controller.pause().resume();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("已设置", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.action)).getText().toString());
    }

    @Test
    public void webViewLoadsShowsProgressAndHandsOtherLinksOn() {
        // With a null title, the screen shows the loading text until the page reports its own
        // title.
        WebViewActivity.start(app(), "http://serv.content.example/wallpaper/private_policy_wplugin.html", null);
        ActivityController<WebViewActivity> controller = started(WebViewActivity.class);
        WebViewActivity web = controller.get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("http://serv.content.example/wallpaper/private_policy_wplugin.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("加载中...", text(web, R.id.titleTextView));

        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "隐私政策");
        assertEquals("隐私政策", text(web, R.id.titleTextView));
        ProgressBar progress = web.findViewById(R.id.progress_bar);
        // Below 100 the bar is visible with that progress; at 100 it is hidden.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // Returning true means the WebView does not load the link; it is started as an intent
        // instead.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://pay"));
        assertEquals("weixin://pay", nextStarted().getDataString());
        // A download is also handed on as a started intent carrying the file's URL.
        shadowOf(view).getDownloadListener().onDownloadStart("http://cdn1.example/a.apk", "", "", "", 1);
        assertEquals("http://cdn1.example/a.apk", nextStarted().getDataString());

        shadowOf(view).setCanGoBack(true);
        // With history, Back goes back inside the page and the screen stays open; without history,
        // the next Back finishes it.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}
