package com.soldaren.wpplugin.remote;

import static com.soldaren.wpplugin.testing.Harness.app;
import static com.soldaren.wpplugin.testing.Harness.idle;
import static com.soldaren.wpplugin.testing.Harness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.control.ThreadedCallback;
import com.soldaren.wpplugin.engine.CdnDetector;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.engine.f.PushNotifier;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.testing.Harness;
import com.soldaren.wpplugin.testing.UmengShadows;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengShadows.ShadowUMConfigure.class, UmengShadows.ShadowMobclickAgent.class})
public class ServerApiTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void consent() {
        // reset drops overrides left by earlier tests; clear empties the record so awaits match
        // only this test's requests.
        StandInServer.reset();
        StandInServer.clear();
        PrefStore.getInstance().setPrivacyAgreed(true);
    }

    /** Waits for the background work to post its results, then runs them. */
    private static StandInServer.Request await(String type) throws InterruptedException {
        return StandInServer.await(r -> type.equals(r.type()), 10000);
    }

    @Test
    public void probeKeepsTheServerNameOrFallsBackToTheFirstAddressThatAnswers() throws Exception {
        // The config is fetched and settled before the first probe of the named server's
        // verify.test.
        ConfigManager.getInstance().refreshConfig();
        settle(500);
        CdnDetector.getInstance().startDetection();
        assertNotNull(StandInServer.await(r -> r.host().equals("server.example") && r.path().endsWith("verify.test"), 10000));
        settle(300);
        assertEquals("server.example", CdnDetector.getInstance().getServerAddress());
        assertTrue(ServerApi.getServerHost().startsWith("https://server.example/"));

        // Both named hosts answer 404, so the probe falls back to a numeric address. The server
        // host then switches from https on the name to plain http with the wplist.php path.
        StandInServer.override("server.example", "/wallpaper/test/verify.test", 404, "");
        StandInServer.override("api.example", "/wallpaper/test/verify.test", 404, "");
        StandInServer.clear();
        CdnDetector.getInstance().startDetection();
        assertNotNull(StandInServer.await(r -> r.host().equals("203.0.113.10"), 10000));
        settle(300);
        assertEquals("203.0.113.10", CdnDetector.getInstance().getServerAddress());
        assertTrue(ServerApi.getServerHost().startsWith("http://203.0.113.10/wallpaper/wplist.php?"));

        // The name answers again: the next probe goes back to it.
        StandInServer.reset();
        StandInServer.clear();
        CdnDetector.getInstance().startDetection();
        assertNotNull(StandInServer.await(r -> r.host().equals("server.example") && r.path().endsWith("verify.test"), 10000));
        settle(300);
        assertEquals("server.example", CdnDetector.getInstance().getServerAddress());

        // The name answers with an error page instead of the marker: the first address is taken.
        StandInServer.override("server.example", "/wallpaper/test/verify.test", 200, "<html>error</html>");
        StandInServer.clear();
        CdnDetector.getInstance().startDetection();
        // The second named host's request is awaited; it becomes the server address once the first
        // name's marker check fails.
        assertNotNull(StandInServer.await(r -> r.host().equals("api.example"), 10000));
        settle(300);
        assertEquals("api.example", CdnDetector.getInstance().getServerAddress());
    }

    @Test
    public void reportsReachTheServerAndTheAnalytics() throws Exception {
        app().onCreate(); // after consent: analytics up
        // Emptied so only events from these reports are checked.
        UmengShadows.events.clear();
        ServerApi.reportNextClick();
        // The report goes out as type playctl with act=nextclick. Its query also carries the
        // product string and version code.
        StandInServer.Request request = StandInServer.await(r -> "nextclick".equals(r.param("act")), 10000);
        assertEquals("playctl", request.type());
        assertTrue(request.query().contains("prod=wpplugin2.2.2.0"));
        assertTrue(request.query().contains("vc=6002220"));
        idle();
        // The event list is the failure message, so a mismatch shows what was logged.
        assertTrue(UmengShadows.events.toString(), UmengShadows.events.contains("EVENT_PLAY_CTL {action=nextclick}"));

        ServerApi.reportServiceCreate();
        assertNotNull(StandInServer.await(r -> "servicecreate".equals(r.param("act")), 10000));
    }

    // Records either the list or the failure text, plus whether the callback ran on the main
    // looper, then opens the latch. Use one instance per fetch.
    private static class Result extends ThreadedCallback<List<VideoData>> {
        final CountDownLatch done = new CountDownLatch(1);
        List<VideoData> videos;
        String failure;
        boolean onMain;

        @Override
        public void onFailure(int code, String message) {
            failure = code + " " + message;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        @Override
        public void onSuccess(List<VideoData> result) {
            videos = result;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }
    }

    private static Result fetch() throws InterruptedException {
        Result result = new Result();
        ServerApi.fetchRecommendVideos(result);
        // Polls up to 200 times at 50 ms, about 10 s, idling after each sleep so a result posted
        // to the main thread can run. The final await allows 1 s more.
        for (int i = 0; i < 200 && result.done.getCount() > 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(result.done.await(1, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void recommendListArrivesOnTheMainThreadAndIsCached() throws Exception {
        StandInServer.override(null, "/wallpaper/wplist.php", "getlist", 500, "");
        Result failed = fetch();
        // A failed list request reports code -1 with its message text.
        assertEquals("-1 获取推荐视频列表失败", failed.failure);

        StandInServer.reset();
        Result listed = fetch();
        assertTrue(listed.onMain);
        assertEquals(2, listed.videos.size());
        assertEquals(12, listed.videos.get(0).getDataid());
        // The first entry, data id 12, has its relative link "12.mp4" turned into a full http
        // link.
        assertEquals("http://cdn1.example/v/12.mp4", listed.videos.get(0).getUrl());

        StandInServer.override(null, "/wallpaper/wplist.php", "getlist", 500, "");
        StandInServer.clear();
        // The server now fails and the record is empty, yet the list still has 2 entries. No
        // getlist request within 300 ms shows it came from the cache.
        assertEquals(2, fetch().videos.size());
        assertNull(StandInServer.await(r -> "getlist".equals(r.type()), 300));

        // Links that are already absolute https ones stay as they are.
        String list = PrefStore.getInstance().getRecommendVideoList();
        // The stored cache is rewritten so the first link is already absolute https; it is put
        // back afterwards.
        PrefStore.getInstance().setRecommendVideoList(list.replace("url=\"12.mp4\"", "url=\"https://cdn1.example/v/12.mp4\""));
        assertEquals("https://cdn1.example/v/12.mp4", fetch().videos.get(0).getUrl());
        PrefStore.getInstance().setRecommendVideoList(list);
    }

    @Test
    public void pushShowsANewerNotificationThatOpensThePanel() throws Exception {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        PushNotifier.getInstance().register();
        ConfigManager.getInstance().refreshConfig();
        assertNotNull(await("getconfig"));
        settle(300);
        // The config's push has id 5. Being the first seen, it is only stored and no notification
        // is shown.
        assertEquals(5, PrefStore.getInstance().getPushId()); // the first push is only noted
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        String config = new String(java.nio.file.Files.readAllBytes(
                new java.io.File(StandInServer.dataDir(), "wplist/getconfig.json").toPath()), "UTF-8");
        // The same config with the push id raised to 6, so it counts as newer and is posted under
        // id 6.
        StandInServer.override(null, "/wallpaper/wplist.php", "getconfig", 200,
                config.replace("\"id\": 5", "\"id\": 6"));
        ConfigManager.getInstance().refreshConfig();
        settle(800);
        Notification notification = shadowOf(notifications).getNotification(6);
        assertNotNull(notification);
        assertEquals("新壁纸", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoControlActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("push", tap.getStringExtra("source"));

        // Dismissed, then the same config comes again: it is not posted again.
        notifications.cancelAll();
        StandInServer.clear();
        ConfigManager.getInstance().refreshConfig();
        assertNotNull(await("getconfig"));
        settle(300);
        assertNull(shadowOf(notifications).getNotification(6));
    }

    @Test
    public void otherAppsReadAndWriteThePrefsThroughTheProvider() {
        // Paths read type/key, with an optional default as a further segment.
        String base = "content://com.soldaren.wpplugin.preference.provider/";
        PreferenceUtil.putInt("key_params_mode", 203);
        try (Cursor cursor = app().getContentResolver().query(Uri.parse(base + "integer/key_params_mode"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(203, cursor.getInt(cursor.getColumnIndex("SPCOLUMNNAME")));
        }
        // A missing key returns the default taken from the last path segment, here "fallback"; the
        // float case gives 0.5.
        try (Cursor cursor = app().getContentResolver().query(Uri.parse(base + "string/missing/fallback"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("fallback", cursor.getString(0));
        }
        try (Cursor cursor = app().getContentResolver().query(Uri.parse(base + "float/missing/0.5"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(0.5f, cursor.getFloat(0), 0f);
        }

        ContentValues values = new ContentValues();
        values.put("key_params_has_voice", true);
        // Writes go through the provider into the same prefs PreferenceUtil reads; the delete path
        // removes the key, so the false default comes back.
        app().getContentResolver().insert(Uri.parse(base + "boolean/key_params_has_voice"), values);
        assertTrue(PreferenceUtil.getBoolean("key_params_has_voice", false));

        app().getContentResolver().delete(Uri.parse(base + "delete/key_params_has_voice"), null, null);
        assertFalse(PreferenceUtil.getBoolean("key_params_has_voice", false));
    }
}
