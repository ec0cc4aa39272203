/*
 * Tests LiveWallpaperService.VideoEngine through the Harness helpers. Each test fills the shared
 * CurrentVideoBean and builds an engine over a BitmapSurface. It then drives the engine with
 * broadcasts, MediaPlayer shadow callbacks, touch events and the paused looper clock. Videos are
 * small files registered with ShadowMediaPlayer so a player can load them. Images are real PNGs
 * whose coloured stripes show how they were scaled onto the canvas. Every MediaPlayer created is
 * collected so the newest can be inspected. Because the bean is a singleton, setUp resets the
 * fields the tests rely on, and some tests sleep in real time to clear time guards left by other
 * tests.
 */
package com.soldaren.wpplugin;

import static com.soldaren.wpplugin.testing.Harness.app;
import static com.soldaren.wpplugin.testing.Harness.engine;
import static com.soldaren.wpplugin.testing.Harness.idle;
import static com.soldaren.wpplugin.testing.Harness.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.resources.media.helper.ImageHelper;
import app.resources.media.helper.VideoHelper;

import com.soldaren.common.net.ThreadUtils;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.activity.VideoMessageHandlingActivity;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;
import com.soldaren.wpplugin.testing.Harness;
import com.soldaren.wpplugin.testing.Harness.BitmapSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE mode makes Bitmap, Canvas and Paint really draw, so the image tests can read pixels back
 * from the surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    /**
     * Filled in creation order by the create listener, so the last entry belongs to the engine
     * built last.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * The same singleton the engine reads; the tests change it and then nudge the engine to pick
     * the change up.
     */
    private final CurrentVideoBean bean = CurrentVideoBean.getInstance();

    @Before
    public void setUp() throws Exception {
        // Registered before any engine exists, so the first player an engine creates is caught
        // too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Harness.mountStorage();
        Harness.selectWallpaper();
        // Every field is set again because the singleton keeps the values left by earlier tests.
        bean.setPluginOwner("plugin_owner_unknown");
        bean.setMode(201);
        bean.setImagePlayMode(-1);
        bean.setHasVoice(true);
        bean.setKeepVideoRatio(true);
    }

    private File video(String name) throws Exception {
        File file = Harness.file(name, new byte[]{1, 2, 3});
        // The MediaInfo gives a 10000 ms duration and no preparation delay; without a registered
        // MediaInfo ShadowMediaPlayer would not accept the path, whatever the file holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        return file;
    }

    /** Three vertical stripes, red | green | blue, 200 x 100. */
    private File image(String name) throws Exception {
        // Red covers x 0 to 80, green x 80 to 120 and blue x 120 to 200, so the green band is the
        // middle 40 pixels.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 80, 100, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(80, 0, 120, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(120, 0, 200, 100, paint);
        return Harness.png(name, bitmap);
    }

    /**
     * Media type 0 is used for videos and 1 for images throughout these tests.
     */
    private void show(String id, File file, int mediaType) {
        bean.setVideoId(id);
        bean.setPath(file.getPath());
        bean.setMediaType(mediaType);
    }

    private MediaPlayer player() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private static void engineMessage(String extra, int value) {
        // Sends one int extra on the engine's message action, then idles so the receiver has run
        // before the caller asserts.
        Intent intent = new Intent("com.soldaren.wpplugin.action.LIVEWALLPAPERSERVICEMESSAGEHANDING");
        intent.putExtra(extra, value);
        app().sendBroadcast(intent);
        idle();
    }

    @Test
    public void videoEnginePlaysThePathAndAsksForTheGuide() throws Exception {
        File clip = video("a.mp4");
        show("1", clip, 0);
        // A 100 x 200 portrait surface; the false flag is the one previewLoopsAndIgnoresErrors
        // sets to true.
        LiveWallpaperService.VideoEngine engine = engine(false, new BitmapSurface(100, 200));

        ShadowMediaPlayer shadow = shadowOf(player());
        assertEquals(DataSource.toDataSource(clip.getPath()), shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        // Full volume because setUp set hasVoice to true.
        assertEquals(1f, shadow.getLeftVolume(), 0);
        assertEquals(0, bean.getCurrentMediaType());
        // The not-touchable flag must be clear, or the engine would receive no touch events.
        assertEquals(0, Harness.windowFlags(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Intent guide = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoMessageHandlingActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(123, guide.getIntExtra("key_action", -1));

        // Only the count is checked: becoming hidden sends exactly one more broadcast.
        int broadcasts = shadowOf(app()).getBroadcastIntents().size();
        engine.onVisibilityChanged(false);
        assertEquals(broadcasts + 1, shadowOf(app()).getBroadcastIntents().size());
    }

    @Test
    public void imageEngineFillsTheCanvasCroppedOnlyWhenKeepingTheRatio() throws Exception {
        show("1", image("a.png"), 1);
        BitmapSurface surface = new BitmapSurface(100, 200);
        engine(false, surface);
        assertEquals(1, bean.getCurrentMediaType());
        // Kept ratio: the middle of the picture (green) covers the canvas from edge to edge.
        assertEquals(Color.GREEN, surface.bitmap.getPixel(20, 100));
        // Pixel (1, 1) maps to about picture x 75, which is red; no part of the canvas is left as
        // a black border.
        assertNotEquals(Color.BLACK, surface.bitmap.getPixel(1, 1));

        // Message 3: the scaling follows the stored ratio, the whole picture is stretched.
        bean.setKeepVideoRatio(false);
        engineMessage("key_action", 3);
        // Stretched, the picture's 200 width maps onto the 100 canvas width, so canvas x 20 is
        // picture x 40, in the red band.
        assertEquals(Color.RED, surface.bitmap.getPixel(20, 100));
    }

    @Test
    public void engineMessagesReloadAndSetTheVolume() throws Exception {
        show("1", video("a.mp4"), 0);
        engine(false, new BitmapSurface(100, 200));
        ShadowMediaPlayer shadow = shadowOf(player());

        File next = video("b.mp4");
        bean.setPath(next.getPath());
        // The same shadow is inspected after reloading, so message 1 must load the new path into
        // the existing player, not a new one.
        engineMessage("key_action", 1);
        assertEquals(DataSource.toDataSource(next.getPath()), shadow.getDataSource());

        bean.setHasVoice(false);
        // Message 2 reapplies hasVoice to the player volume without reloading.
        engineMessage("key_action", 2);
        assertEquals(0f, shadow.getLeftVolume(), 0);

        // The legacy action stores the voice flag, then reloads the video.
        engineMessage("action", 111);
        assertTrue(bean.isHasVoice());
        assertEquals(1f, shadow.getLeftVolume(), 0);
        engineMessage("action", 110);
        assertTrue(!bean.isHasVoice());
        assertEquals(0f, shadow.getLeftVolume(), 0);
    }

    /** The wallpaper owner's list of a.mp4 and b.mp4, a.mp4 playing. */
    private File twoVideos() throws Exception {
        File a = video("a.mp4");
        File b = video("b.mp4");
        // The list is stored under the owner id "1", the same id show() sets, so the engine can
        // find the next entry.
        VideoHelper.setWallpaperVideoList("1", "[{\"dataid\":1,\"path\":\"" + a.getPath() + "\"},"
                + "{\"dataid\":2,\"path\":\"" + b.getPath() + "\"}]");
        show("1", a, 0);
        return a;
    }

    private void twoImages() throws Exception {
        File a = image("a.png");
        File b = image("b.png");
        // Images use id and localPath keys where videos use dataid and path.
        ImageHelper.setImageList("1", "[{\"id\":1,\"localPath\":\"" + a.getPath() + "\"},"
                + "{\"id\":2,\"localPath\":\"" + b.getPath() + "\"}]");
        show("1", a, 1);
    }

    @Test
    public void hiddenImageWallpaperMovesToTheNextImage() throws Exception {
        twoImages();
        LiveWallpaperService.VideoEngine engine = engine(false, new BitmapSurface(100, 200));
        // Makes the engine report hidden before the callback arrives, as the system does.
        Harness.setVisible(engine, false);
        engine.onVisibilityChanged(false);
        assertTrue(bean.getPath().endsWith("b.png"));
    }

    @Test
    public void imageTimerChangesAfterItsIntervalAndFollowsItsBroadcasts() throws Exception {
        twoImages();
        bean.setImagePlayMode(0.1f); // 6 s, raised to the 30 s floor
        engine(false, new BitmapSurface(100, 200));

        // idleFor advances the paused looper clock, so the timer fires at exactly 30 s and not at
        // 29 s.
        idleFor(Duration.ofSeconds(29));
        assertTrue(bean.getPath().endsWith("a.png"));
        idleFor(Duration.ofSeconds(1));
        assertTrue(bean.getPath().endsWith("b.png"));
        idleFor(Duration.ofSeconds(30)); // re-armed
        // The list holds two entries, so the next change from b.png wraps back to a.png.
        assertTrue(bean.getPath().endsWith("a.png"));

        AutoChangeBroadcasts.sendDisableAutoChange();
        // After the disable broadcast a whole minute passes with no change.
        idleFor(Duration.ofSeconds(60));
        assertTrue(bean.getPath().endsWith("a.png"));

        // Lock screen on: the change comes after the rest of the interval, counted from the
        // last arming (six seconds of 0.1 min).
        bean.setChangeMessageTime(System.currentTimeMillis());
        AutoChangeBroadcasts.sendLockScreenOn();
        // The rest of the interval is about 6 s: 5 s is too early and 7 s is past it. The 30 s
        // floor does not apply on this path.
        idleFor(Duration.ofSeconds(5));
        assertTrue(bean.getPath().endsWith("a.png"));
        idleFor(Duration.ofSeconds(2));
        assertTrue(bean.getPath().endsWith("b.png"));
    }

    @Test
    public void callsSilenceTheVideo() throws Exception {
        show("1", video("a.mp4"), 0);
        engine(false, new BitmapSurface(100, 200));
        ShadowMediaPlayer shadow = shadowOf(player());
        // The same TelephonyManager the engine's call handling obtains from the application
        // context.
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);

        // The call state is set before the broadcast so the receiver reads ringing when it runs.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        idle();
        assertEquals(0f, shadow.getLeftVolume(), 0);

        // No broadcast is sent here: the volume comes back through the listener registered by the
        // first broadcast, which the shadow notifies on the state change.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(1f, shadow.getLeftVolume(), 0);

        // A later broadcast of the same call keeps the one listener.
        PhoneStateListener listener = shadowOf(telephony).getListener();
        app().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        idle();
        // A second broadcast must not register a fresh listener.
        assertSame(listener, shadowOf(telephony).getListener());
    }

    @Test
    public void videoShownOrHiddenWhilePreparingPlaysOnceReady() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // EMULATE makes calls made in the wrong player state act as on a device instead of
            // being ignored, so starting too early would show up in the final state.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        show("1", video("a.mp4"), 0);
        // The system shows the wallpaper while its first video still prepares.
        LiveWallpaperService.VideoEngine engine = engine(false, new BitmapSurface(100, 200));
        ShadowMediaPlayer shadow = shadowOf(player());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());

        // A new video, hidden while it prepares and shown after.
        bean.setPath(video("b.mp4").getPath());
        // Loads b.mp4 into the same player; the hide and show below arrive around its preparation.
        engine.updateSurface();
        Harness.setVisible(engine, false);
        engine.onVisibilityChanged(false);
        idle();
        Harness.setVisible(engine, true);
        engine.onVisibilityChanged(true);
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    }

    private static MotionEvent touch(long at, int action, int pointers) {
        // Pointer i sits at x 100 + 50 i, y 100; down time is now and the event time is now + at.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 50 * i;
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now + at, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void doubleTap(LiveWallpaperService.VideoEngine engine) {
        // Taps at 0 to 50 ms and 150 to 200 ms: the second down comes 100 ms after the first up.
        engine.onTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 1));
        engine.onTouchEvent(touch(50, MotionEvent.ACTION_UP, 1));
        engine.onTouchEvent(touch(150, MotionEvent.ACTION_DOWN, 1));
        engine.onTouchEvent(touch(200, MotionEvent.ACTION_UP, 1));
        idle();
    }

    private static Intent nextPanel() {
        Intent intent;
        // Drains every started activity, skipping others, such as the one a new engine starts, and
        // returns the first VideoControlActivity or null.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (VideoControlActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void doubleTapOnTheDesktopOpensThePanelOnce() throws Exception {
        show("1", video("a.mp4"), 0);
        LiveWallpaperService.VideoEngine engine = engine(false, new BitmapSurface(100, 200));
        // More than 200 ms of real time passes before the first gesture, so the guard that blocks
        // a second open within 200 ms cannot block it.
        Thread.sleep(250);

        doubleTap(engine);
        Intent panel = nextPanel();
        assertNotNull(panel);
        assertEquals("gesture", panel.getStringExtra("source"));

        doubleTap(engine); // within 200 ms of the first
        assertNull(nextPanel());
    }

    @Test
    public void twoFingerTapOpensThePanelOnVivo() throws Exception {
        // With the manufacturer string set here, a two-finger tap opens the panel instead of a
        // double tap.
        ShadowBuild.setManufacturer("vivo");
        show("1", video("a.mp4"), 0);
        LiveWallpaperService.VideoEngine engine = engine(false, new BitmapSurface(100, 200));
        Thread.sleep(250);

        engine.onTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 1));
        // The second pointer's index 1 is packed into the action's pointer-index bits. That finger
        // goes down at 20 ms and up at 60 ms.
        engine.onTouchEvent(touch(20, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        engine.onTouchEvent(touch(60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        engine.onTouchEvent(touch(80, MotionEvent.ACTION_UP, 1));
        idle();
        assertNotNull(nextPanel());
    }

    @Test
    public void videoEndAndErrorsFollowTheMode() throws Exception {
        File a = twoVideos();
        // In mode 202, a completed video starts again from the same path.
        bean.setMode(202);
        engine(false, new BitmapSurface(100, 200));
        ShadowMediaPlayer shadow = shadowOf(player());

        // Looper mode: the same video starts again.
        shadow.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(bean.getPath().endsWith("a.mp4"));

        // Order mode: the next video of the list.
        bean.setMode(201);
        shadow.invokeCompletionListener();
        // Moving to the next video is posted, so the looper must run before the path is checked.
        idle();
        assertTrue(bean.getPath().endsWith("b.mp4"));

        Thread.sleep(250); // past the 200 ms error guard, which an earlier test's error may hold
        shadow.invokeErrorListener(1, 0);
        idle();
        // b.mp4 is the last of the two, so the error moves on and wraps to a.mp4.
        assertTrue(bean.getPath().endsWith("a.mp4"));
    }

    @Test
    public void previewLoopsAndIgnoresErrors() throws Exception {
        twoVideos();
        engine(true, new BitmapSurface(100, 200));
        ShadowMediaPlayer shadow = shadowOf(player());
        // A preview engine starts no activity at all.
        assertNull(shadowOf(app()).getNextStartedActivity());

        shadow.invokeCompletionListener();
        // Completion restarts the same video in preview, even though setUp left mode 201.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        shadow.invokeErrorListener(1, 0);
        idle();
        assertTrue(bean.getPath().endsWith("a.mp4"));
    }

    @Test
    public void destroyedEngineReleasesItsPlayerAndTimer() throws Exception {
        twoImages();
        bean.setImagePlayMode(1);
        LiveWallpaperService.VideoEngine images = engine(false, new BitmapSurface(100, 200));
        // A timer armed by a destroyed engine must never change the path.
        images.onDestroy();
        idleFor(Duration.ofMinutes(2));
        assertTrue(bean.getPath().endsWith("a.png"));

        show("1", video("a.mp4"), 0);
        LiveWallpaperService.VideoEngine video = engine(false, new BitmapSurface(100, 200));
        ShadowMediaPlayer shadow = shadowOf(player());
        // The surface is destroyed before onDestroy, in the order the system calls them; the
        // player ends released, in the END state.
        video.onSurfaceDestroyed(video.getSurfaceHolder());
        video.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        bean.setHasVoice(false);
        // With no engine left to handle the message, sending it must still complete without
        // failing the test.
        engineMessage("key_action", 2); // no engine left to answer
    }

    @Test
    public void uncaughtExceptionsGoOnToThePreviousHandler() {
        List<Throwable> seen = new ArrayList<>();
        // The handler installed before onCreate becomes the one the app's handler passes
        // exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        app().onCreate();
        RuntimeException crash = new RuntimeException("crash");
        // The current default is the handler onCreate just installed, which must pass the same
        // exception object on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, seen.get(0));
    }
}
