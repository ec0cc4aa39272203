/*
 * Shows the lock screen as an activity above the keyguard. The static showing flag is true from
 * onResume until onPause, and showLockScreen starts the activity only when the CurrentVideoBean
 * setting allows it and showing is false. Toolbar clicks are routed by view id to the camera, a
 * full-screen torch panel, a brightness dialog or the next-wallpaper action. Torch state lives in
 * torchCameraId and torchOn, and the torch is switched off when the panel closes or the activity
 * is destroyed. The back key does nothing, and only a rightward slide finishes the activity.
 */
package com.soldaren.wpplugin.activity.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.ScreenUtil;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;
import com.soldaren.wpplugin.util.LiveWallpaperUtil;
import com.soldaren.wpplugin.view.VideoLockScreenToolBarControl;

import java.util.List;

/**
 * The video lock screen: shown over the keyguard with the live wallpaper behind it, a clock, a
 * toolbar (camera, torch, night mode, next wallpaper) and a slide to unlock.
 */
public class VideoLockScreenActivity extends Activity implements VideoLockScreenToolBarControl.OnToolItemClickListener {

    /**
     * Static, so it is shared by every instance and read by showLockScreen. It turns false
     * whenever the activity is paused, including when another window such as the camera covers it.
     */
    private static boolean showing;

    /**
     * Set by openTorchPanel to the first camera that reports a flash. While it is null, setTorch
     * does nothing.
     */
    private String torchCameraId;
    /**
     * The last state that setTorchMode accepted without throwing.
     */
    private boolean torchOn;

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoLockScreenActivity.class);
        // NEW_TASK is needed because the context can be the application rather than an activity,
        // as in showLockScreen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        // Sending through the PendingIntent is tried first. If send throws, the intent is started
        // directly instead.
        try {
            pi.send();
        } catch (Exception e) {
            context.startActivity(intent);
        }
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void showLockScreen() {
        // The setting is checked first, then showing, so a call while the lock screen is in front
        // does not start another copy.
        if (CurrentVideoBean.getInstance().isLockScreenEnable() && !isShowing()) {
            start(BaseApplicatoin.getContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear above the keyguard and hides the status bar.
        // FLAG_DISMISS_KEYGUARD asks the system to dismiss a keyguard that has no security set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From API 27, setShowWhenLocked is called in addition to the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        }
        setContentView(R.layout.wpplugin_activity_video_lock_screen);

        ((VideoLockScreenToolBarControl) findViewById(R.id.toolbar_control_view)).setOnToolItemClickListener(this);
        ((View) findViewById(R.id.slide_iv).getParent()).setOnTouchListener(new SlideListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
        // The image timer's message does not advance while the phone sleeps; it is set again
        // from the time of the last change.
        AutoChangeBroadcasts.sendLockScreenOn();
        // The slide hint arrows are restarted on every resume, but only when the image's drawable
        // is an AnimationDrawable.
        Drawable arrows = ((ImageView) findViewById(R.id.slide_iv)).getDrawable();
        if (arrows instanceof AnimationDrawable) {
            ((AnimationDrawable) arrows).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, not on destroy, so any window covering the activity makes
        // showLockScreen willing to start it again.
        showing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns the torch off in case the panel was still open. If the torch is already off,
        // setTorch returns at once.
        setTorch(false);
    }

    @Override
    public void onBackPressed() {
        // Only the slide unlocks.
    }

    @Override
    public void onToolItemClick(int id) {
        // Compared one id after another. Any other id is ignored.
        if (id == R.id.camera_ll) {
            openCamera();
        } else if (id == R.id.lighter_ll) {
            openTorchPanel();
        } else if (id == R.id.night_mode_ll) {
            openBrightnessDialog();
        } else if (id == R.id.change_ll) {
            changeWallpaper();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null result means no app handles the still-image camera action, so a short toast is
        // shown instead of starting an activity that cannot be resolved.
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            ToastUtil.showShort("未找到相机");
            return;
        }
        startActivity(intent);
    }

    private void openTorchPanel() {
        // The flash camera is looked up again each time the panel opens.
        torchCameraId = findFlashCamera();
        if (torchCameraId == null) {
            ToastUtil.showShort("手电筒不可用");
            return;
        }
        final Dialog panel = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        panel.setContentView(R.layout.wpplugin_camera_flash_activity_layout);
        final ImageView torchButton = panel.findViewById(R.id.btn_torch);
        // The torch is switched on as the panel opens, and the button starts out showing the on
        // image.
        setTorch(true);
        torchButton.setImageResource(R.drawable.wpplugin_camera_flash_on);
        torchButton.setOnClickListener(v -> {
            // Toggles from the recorded state, then picks the image from torchOn after the call,
            // so a switch that failed still shows the current state.
            setTorch(!torchOn);
            torchButton.setImageResource(torchOn ? R.drawable.wpplugin_camera_flash_on : R.drawable.wpplugin_camera_flash_off);
        });
        panel.findViewById(R.id.btn_back_from_torch).setOnClickListener(v -> panel.dismiss());
        // Every way of closing the panel, whether the back button or the back key, ends here and
        // turns the torch off.
        panel.setOnDismissListener(dialog -> setTorch(false));
        panel.show();
    }

    private String findFlashCamera() {
        try {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // Returns the first id whose characteristics report a flash. A null
            // FLASH_INFO_AVAILABLE counts as no flash, and any exception from the camera service
            // leads to null.
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setTorch(boolean on) {
        // Returns early when there is no torch camera or the state already matches, so the
        // repeated off calls from onDestroy and the dismiss listener change nothing.
        if (torchCameraId == null || torchOn == on) {
            return;
        }
        try {
            ((CameraManager) getSystemService(Context.CAMERA_SERVICE)).setTorchMode(torchCameraId, on);
            // Recorded only after setTorchMode returns, so an exception leaves torchOn as it was.
            torchOn = on;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBrightnessDialog() {
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window's brightness before the dialog opened, restored by Cancel. A negative value
        // means the window follows the system brightness.
        final float original = attributes.screenBrightness;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wpplugin_ddlock_brightness_dialog);
        SeekBar slider = dialog.findViewById(R.id.wallpaperdd_brightness_slider);
        slider.setMax(100);
        // A negative original starts the slider at 50. Otherwise 0..1 maps to 0..100, so 0.35
        // gives 35.
        slider.setProgress(original < 0 ? 50 : Math.round(original * 100));
        // The listener is attached after the initial setProgress, so opening the dialog does not
        // change the brightness.
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Floored at 0.01 so the lowest slider position still applies a small positive
                // brightness. Progress 0 gives 0.01 and 60 gives 0.6.
                setBrightness(Math.max(progress / 100f, 0.01f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // OK keeps the brightness already applied while sliding.
        dialog.findViewById(R.id.wallpaperdd_brightness_button_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.wallpaperdd_brightness_button_cancel).setOnClickListener(v -> {
            // Cancel writes back the saved value, including a negative one, which returns
            // brightness control to the system.
            setBrightness(original);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void setBrightness(float brightness) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        // The changed value reaches the window only through setAttributes.
        getWindow().setAttributes(attributes);
    }

    /** As the control panel's next button: with the wallpaper set and more than one item. */
    private void changeWallpaper() {
        // Does nothing unless LiveWallpaperUtil's service check passes.
        if (!LiveWallpaperUtil.checkLiveWallpaperService()) {
            return;
        }
        // Media type 0 reads the video list, and any other value reads the image list.
        List<?> items = CurrentVideoBean.getInstance().getCurrentMediaType() == 0
                ? LiveWallpaperModule.getVideoList() : LiveWallpaperModule.getImageList();
        // With no list, or fewer than two items, the wallpaper stays as it is.
        if (items != null && items.size() >= 2) {
            LiveWallpaperModule.playNext();
        }
    }

    /** A slide to the right over more than a third of the screen unlocks. */
    private class SlideListener implements View.OnTouchListener {
        private float downX;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates, so the distance does not depend on where the touched
                    // view sits.
                    downX = event.getRawX();
                    // Returning true for the down event makes the view receive the rest of the
                    // gesture.
                    return true;
                case MotionEvent.ACTION_UP:
                    // Example: on a screen 1080 px wide, the finger must lift more than 360 px to
                    // the right of where it went down. A leftward or shorter slide does nothing.
                    if (event.getRawX() - downX > ScreenUtil.getScreenWidth() / 3f) {
                        finish();
                    }
                    return true;
                default:
                    // Every other event, including moves, is consumed as well.
                    return true;
            }
        }
    }
}
