/*
 * Full-screen guide screen that plays an animation and waits for a gesture, then opens
 * VideoControlActivity with the "icon" source and closes itself. onCreate marks the guide as shown
 * in PrefStore and picks one of two animation and image sets by a device check. That same check
 * also chooses the gesture, and both gestures are routed through onTouchEvent. One branch uses a
 * TwoFingerTapDetector and the other uses a double tap within 800 ms. Key presses are swallowed,
 * and the screen finishes as soon as it stops, so it is never left waiting in the back stack.
 */
package com.soldaren.wpplugin.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldaren.common.engine.helper.UmengHelper;
import com.soldaren.common.net.DeviceUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.engine.TwoFingerTapDetector;
import com.soldaren.wpplugin.remote.storage.PrefStore;

import java.lang.reflect.Method;

public class GuideActivity extends Activity {

    private ImageView guideAnimImg;
    private TwoFingerTapDetector touchHandler = null;
    private long lastTapTime = 0;

    /**
     * Launches through a PendingIntent and falls back to a direct startActivity if send throws.
     * NEW_TASK is set because the caller may be any Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        try {
            pi.send();
        } catch (Exception e) {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // not part of the public SDK, so it is looked up by reflection
        try {
            // If the lookup or the call fails, the failure is only logged and the screen carries
            // on without the extra flags.
            Method m_addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
            m_addExtraFlags.invoke(getWindow(), 0x300);
        } catch (Exception ex) {
            Logger.w("GuideActivity", "onCreate: addExtraFlags not found.");
        }

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(com.soldaren.wpplugin.R.layout.activity_guide);

        // Recorded as shown as soon as the screen is created, before any gesture happens.
        PrefStore.getInstance().setShowGuide(true);

        guideAnimImg = findViewById(com.soldaren.wpplugin.R.id.guideAnimImg);
        ImageView logoImg = findViewById(com.soldaren.wpplugin.R.id.logoImg);

        int assistResId;
        // The device check decides both the artwork and the gesture. On this branch touches go to
        // a TwoFingerTapDetector. Otherwise touchHandler stays null and onTouchEvent falls back to
        // double-tap timing.
        if (DeviceUtil.isVivo()) {
            touchHandler = new TwoFingerTapDetector() {
                @Override
                public void onTwoFingerTap() {
                    VideoControlActivity.launch(GuideActivity.this, "icon");
                    finish();
                }
            };
            guideAnimImg.setBackgroundResource(com.soldaren.wpplugin.R.drawable.anim_guide_two);
            assistResId = com.soldaren.wpplugin.R.drawable.guide_logo_two;
        } else {
            guideAnimImg.setBackgroundResource(com.soldaren.wpplugin.R.drawable.anim_guide_one);
            assistResId = com.soldaren.wpplugin.R.drawable.guide_assist_one;
        }
        logoImg.setImageResource(assistResId);

        Drawable drawable = guideAnimImg.getBackground();
        // The animation runs only when the background resource inflates to an AnimationDrawable,
        // and onDestroy stops it again.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Drawable drawable = guideAnimImg.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, Back included, is consumed, so the guide is left only by the gesture or by
        // being stopped.
        return true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengHelper.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving any other way, such as pressing Home, discards the
        // screen instead of keeping it to return to.
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler != null) {
            return touchHandler.onTouchEvent(event);
        } else {
            // Masking drops the pointer-index bits, so a second finger's down reads as
            // ACTION_POINTER_DOWN and is ignored. Only first-finger downs are timed.
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            if (action == MotionEvent.ACTION_DOWN) {
                long currentTime = System.currentTimeMillis();
                // Two downs under 800 ms apart count as a double tap. Downs at 1000 and 1500 ms
                // launch, while 1000 and 1900 do not. lastTapTime is updated either way, so each
                // down is compared with the one before it.
                if (currentTime - lastTapTime < 800) {
                    VideoControlActivity.launch(this, "icon");
                    finish();
                }
                lastTapTime = currentTime;
            }
        }
        return true;
    }

}
