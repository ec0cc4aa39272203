package com.soldaren.wpplugin.activity.lockscreen;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.wpplugin.bean.CurrentVideoBean;

/**
 * The video lock screen: shown over the keyguard with the live wallpaper behind it.
 */
public class VideoLockScreenActivity extends Activity {

    private static boolean showing;

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoLockScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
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
        if (CurrentVideoBean.getInstance().isLockScreenEnable() && !isShowing()) {
            start(BaseApplicatoin.getContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        showing = false;
    }
}
