/*
 * Drives the video lock screen under Robolectric. Each test either broadcasts a screen-off intent
 * and looks for a lock-screen start among the recorded activity starts, or starts the page through
 * the activity's own start method. Every page built here is kept in a list so the after-test hook
 * can take it down. The shared CurrentVideoBean is switched to lock-screen-enabled before each
 * test, so a test that needs it off sets that itself. Tests then click views by id and check
 * window flags, toasts, started intents, torch state, window brightness, the current video path
 * and sent broadcasts.
 */
package com.soldaren.wpplugin.activity.lockscreen;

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

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.activity.SettingActivity;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;
import com.soldaren.wpplugin.testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoLockScreenActivityTest {

    /**
     * Shared instance from getInstance; tests write its fields and expect the activity to read the
     * same values.
     */
    private final CurrentVideoBean bean = CurrentVideoBean.getInstance();
    /**
     * Every controller made by page(...) is recorded here for closePages. A test that closes a
     * page itself removes it first so the page is not destroyed twice.
     */
    private final List<ActivityController<VideoLockScreenActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        Harness.mountStorage();
        // On by default so a screen-off broadcast asks for the lock screen; the test that needs it
        // off turns it off itself.
        bean.setLockScreenEnable(true);
    }

    @After
    public void closePages() {
        for (ActivityController<VideoLockScreenActivity> page : pages) {
            // setup() left each page resumed, so it is taken down in lifecycle order: pause, then
            // stop, then destroy.
            page.pause().stop().destroy();
        }
    }

    private static void screenOff() {
        // Sends the broadcast the system sends when the display goes off, then idles so the app's
        // receivers run before the test looks at started activities.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
    }

    /**
     * Scans every recorded start, not only the latest, and returns the first whose component is
     * VideoLockScreenActivity. Intents with no component are skipped; null means no lock screen
     * was asked for.
     */
    private static Intent nextLockScreen() {
        for (Intent intent : Harness.startedActivities()) {
            if (intent.getComponent() != null
                    && VideoLockScreenActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private ActivityController<VideoLockScreenActivity> page() {
        // Goes through the activity's own start method so the page gets the same intent the app
        // would build.
        VideoLockScreenActivity.start(app());
        return page(nextStarted());
    }

    private ActivityController<VideoLockScreenActivity> page(Intent started) {
        ActivityController<VideoLockScreenActivity> page =
                Robolectric.buildActivity(VideoLockScreenActivity.class, started).setup();
        pages.add(page);
        idle();
        return page;
    }

    @Test
    public void screenOffShowsTheLockScreenOverTheKeyguardWithTheTime() {
        screenOff();
        Intent started = nextLockScreen();
        assertNotNull(started);
        VideoLockScreenActivity page = page(started).get();
        int flags = page.getWindow().getAttributes().flags;
        // The page must carry both flags to show above the keyguard and to dismiss it.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        // Two digits, a colon, two digits, e.g. 09:05.
        assertTrue(((TextView) page.findViewById(R.id.time_tv)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) page.findViewById(R.id.date_tv)).getText().toString().matches("\\d\\d月\\d\\d日"));
        assertTrue(VideoLockScreenActivity.isShowing());

        // Detached and attached again (a re-layout): still one clock.
        ViewGroup clock = page.findViewById(R.id.calender_control_view);
        // The clock goes back at the same index so the layout order is unchanged. If attaching
        // added a child each time, the count below would be 2.
        ViewGroup parent = (ViewGroup) clock.getParent();
        int index = parent.indexOfChild(clock);
        parent.removeView(clock);
        parent.addView(clock, index);
        assertEquals(1, clock.getChildCount());
    }

    @Test
    public void noLockScreenWhenOffInTheAppOrInACall() {
        bean.setLockScreenEnable(false);
        screenOff();
        assertNull(nextLockScreen());

        bean.setLockScreenEnable(true);
        // A resumed SettingActivity counts as the app being in front; it is paused and stopped
        // before the call checks.
        ActivityController<SettingActivity> inApp = Robolectric.buildActivity(SettingActivity.class).setup();
        screenOff();
        assertNull(nextLockScreen());
        inApp.pause().stop();

        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call also blocks the lock screen. Going back to idle must then give one, which
        // shows the earlier nulls came from the conditions and not from a receiver that never ran.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        screenOff();
        assertNull(nextLockScreen());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        screenOff();
        assertNotNull(nextLockScreen());
    }

    @Test
    public void panelOpenedByAGestureShowsNoLockScreen() {
        com.soldaren.wpplugin.remote.storage.PrefStore.getInstance().setPrivacyAgreed(true);
        // Opened with source "gesture"; the check is that no lock screen is asked for.
        Robolectric.buildActivity(VideoControlActivity.class,
                new Intent(app(), VideoControlActivity.class).putExtra("source", "gesture")).setup()
                .pause().stop().destroy(); // a resumed panel would hold off later tests' gestures
        assertNull(nextLockScreen());
    }

    /**
     * A down at x=from and an up at x=to 100 ms later, both at y=10, with no move events in
     * between, so the area sees only the two end points.
     */
    private static void slide(View area, float from, float to) {
        long now = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void aLongSlideRightUnlocksAShortOneOrBackDoesNot() {
        VideoLockScreenActivity page = page().get();
        // Events go to the slide icon's parent, the area that holds it.
        View area = (View) page.findViewById(R.id.slide_iv).getParent();
        int width = com.soldaren.common.net.ScreenUtil.getScreenWidth();
        // A quarter of the width, e.g. 270 px on a 1080 px screen, is too short to unlock. The
        // back press must not close the page either.
        slide(area, 0, width / 4f);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // Half the width, e.g. 540 px, unlocks and finishes the page.
        slide(area, 0, width / 2f);
        assertTrue(page.isFinishing());
    }

    @Test
    public void desktopGesturesWaitForTheUnlock() throws Exception {
        Harness.selectWallpaper();
        // The desktop engine runs on a 100 by 200 bitmap surface.
        LiveWallpaperService.VideoEngine engine = Harness.engine(false, new Harness.BitmapSurface(100, 200));
        ActivityController<VideoLockScreenActivity> page = page();
        // A real-time pause before the gestures, repeated after the page goes, so both gesture
        // runs follow the page change by the same margin.
        Thread.sleep(250);
        long now = SystemClock.uptimeMillis();
        // A down, an up at +50 ms and a second down at +150 ms at one point form a double tap.
        // With the lock screen up it must not start VideoControlActivity.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0);
        MotionEvent down2 = MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_DOWN, 50, 50, 0);
        engine.onTouchEvent(down);
        engine.onTouchEvent(up);
        engine.onTouchEvent(down2);
        idle();
        assertTrue(Harness.startedActivities().stream().noneMatch(i -> i.getComponent() != null
                && VideoControlActivity.class.getName().equals(i.getComponent().getClassName())));

        // Taken out of the list before it is destroyed here, so closePages does not destroy it
        // again.
        pages.remove(page);
        page.pause().stop().destroy();
        Thread.sleep(250);
        // The same double tap moved 1000 ms later so it is not joined to the first; with the page
        // gone it now opens the panel.
        engine.onTouchEvent(MotionEvent.obtain(now + 1000, now + 1000, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(now + 1000, now + 1050, MotionEvent.ACTION_UP, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(now + 1000, now + 1150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        idle();
        assertTrue(Harness.startedActivities().stream().anyMatch(i -> i.getComponent() != null
                && VideoControlActivity.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void cameraOpensWhenThePhoneHasOne() {
        VideoLockScreenActivity page = page().get();
        // With no camera app registered, the click only shows a toast.
        page.findViewById(R.id.camera_ll).performClick();
        assertEquals("未找到相机", lastToast());
        // Once a handler for the still-image action exists, the same click starts that intent.
        Harness.registerActivity("com.android.camera", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        page.findViewById(R.id.camera_ll).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStarted().getAction());
    }

    @Test
    public void torchPanelLightsTheFlashUntilItCloses() {
        VideoLockScreenActivity page = page().get();
        page.findViewById(R.id.lighter_ll).performClick();
        // The camera manager has no cameras yet, so the torch is reported as unavailable.
        assertEquals("手电筒不可用", lastToast());

        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A camera "0" whose characteristics report a flash makes the torch usable; the click
        // turns it on and opens the torch panel.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        page.findViewById(R.id.lighter_ll).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        Dialog panel = ShadowDialog.getLatestDialog();
        ImageView torch = panel.findViewById(R.id.btn_torch);
        torch.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // The button's image also switches to the flash-off drawable while the torch is off.
        assertEquals(R.drawable.wpplugin_camera_flash_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The panel's back button turns the torch off even though it was on just before.
        panel.findViewById(R.id.btn_back_from_torch).performClick();
        idle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void nightModeSetsTheBrightnessAndCancelRestoresIt() {
        VideoLockScreenActivity page = page().get();
        // Kept so the check after Cancel can compare against the value from before the dialog.
        float before = page.getWindow().getAttributes().screenBrightness;
        page.findViewById(R.id.night_mode_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar slider = dialog.findViewById(R.id.wallpaperdd_brightness_slider);
        // The slider applies its value while it moves. Progress 30 gives 0.3, so progress is
        // divided by 100, but 0 gives 0.01, not 0.
        slider.setProgress(0);
        assertEquals(0.01f, page.getWindow().getAttributes().screenBrightness, 0.0001);
        slider.setProgress(30);
        assertEquals(0.3f, page.getWindow().getAttributes().screenBrightness, 0.0001);
        // Cancel puts back the brightness from before the dialog opened.
        dialog.findViewById(R.id.wallpaperdd_brightness_button_cancel).performClick();
        assertEquals(before, page.getWindow().getAttributes().screenBrightness, 0.0001);

        page.findViewById(R.id.night_mode_ll).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.wallpaperdd_brightness_slider)).setProgress(60);
        // OK keeps the value the slider set: 60 gives 0.6.
        dialog.findViewById(R.id.wallpaperdd_brightness_button_ok).performClick();
        assertEquals(0.6f, page.getWindow().getAttributes().screenBrightness, 0.0001);
    }

    @Test
    public void changeMovesToTheNextVideo() throws Exception {
        Harness.selectWallpaper();
        // Two one-byte files are listed under video id "1" with data ids 1 and 2. The current path
        // is a, so change should move to b, the entry after it.
        File a = Harness.file("a.mp4", new byte[]{1});
        File b = Harness.file("b.mp4", new byte[]{1});
        bean.setPluginOwner("plugin_owner_unknown");
        bean.setCurrentMediaType(0);
        bean.setMode(201);
        app.resources.media.helper.VideoHelper.setWallpaperVideoList("1", "[{\"dataid\":1,\"path\":\""
                + a.getPath() + "\"},{\"dataid\":2,\"path\":\"" + b.getPath() + "\"}]");
        bean.setVideoId("1");
        bean.setPath(a.getPath());
        page().get().findViewById(R.id.change_ll).performClick();
        assertEquals(b.getPath(), bean.getPath());
    }

    @Test
    public void showingTheLockScreenTellsTheImageTimer() {
        page();
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // Showing the page sends a broadcast with the lock-screen-on extra set true. The check
        // reads it with a false default, so a broadcast without the extra does not pass.
        assertTrue(broadcasts.stream().anyMatch(i -> i.getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_LOCK_SCREEN_ON, false)));
    }
}
