/*
 * Posts a system notification when the remote config carries a push whose id is newer than the
 * last one saved in PrefStore. PushManager is a lazily built singleton, and its
 * registerConfigListener attaches one PushConfigListener to ConfigManager. Each config change then
 * runs onConfigChanged, which compares the incoming push id with the stored one. The stored id is
 * the only state shared between calls, and it only changes on the very first run or when a push is
 * actually posted.
 */
package com.soldaren.wpplugin.engine.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.ValueUtil;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.engine.config.PushConfigData;
import com.soldaren.wpplugin.remote.storage.PrefStore;

public class PushManager {
    private PushManager() {}

    public static PushManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class delays building the instance until getInstance first reads it, and the
     * JVM's class initialisation builds it exactly once.
     */
    private static final class InstanceHolder {
        private static final PushManager instance = new PushManager();
    }


    private static class PushConfigListener implements ConfigManager.OnConfigChangedListener {
        @Override
        public void onConfigChanged(ConfigManager configObj) {
            PushConfigData pushData = configObj.getConfig().getPush();
            if (pushData != null) {
                int lastPushId = PrefStore.getInstance().getPushId();
                // A negative stored id means no push has been seen yet: the current id is recorded
                // so that an already existing push is not shown on first run, and nothing is
                // posted.
                if (lastPushId < 0) {
                    // 第一次启动 push，不显示
                    PrefStore.getInstance().setPushId(pushData.getId());
                } else {
                    // Only a strictly greater id is posted; with 5 stored and 7 incoming, the push
                    // is posted and 7 is stored, while a later change still carrying 7 fails 7 > 7
                    // and is skipped.
                    if (pushData.getId() > lastPushId) {
                        NotificationManager notificationManager = (NotificationManager)
                                BaseApplicatoin.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // When the service is unavailable the id is not stored, so the same push
                        // is tried again on the next config change.
                        if (notificationManager != null) {
                            // Only type 1 produces a notification; any other type is ignored and
                            // leaves the stored id unchanged.
                            switch (pushData.getType()) {
                                case 1: // 视频锁屏push
                                    Intent intent = new Intent(BaseApplicatoin.getContext(), VideoControlActivity.class);
                                    // Tags the launch with source=push and starts the activity in
                                    // a new task.
                                    intent.putExtra("source", "push");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // With FLAG_IMMUTABLE, the extras set above are fixed in the
                                    // PendingIntent and cannot be filled in or altered by whoever
                                    // sends it.
                                    PendingIntent contentIntent = PendingIntent.getActivity(BaseApplicatoin.getContext(),
                                            0, intent, PendingIntent.FLAG_IMMUTABLE);
                                    Notification notification = new Notification.Builder(BaseApplicatoin.getContext())
                                            .setContentTitle(ValueUtil.toStringOr(pushData.getTitle(), ""))
                                            .setContentText(ValueUtil.toStringOr(pushData.getContent(), ""))
                                            .setContentIntent(contentIntent)
                                            .setSmallIcon(R.mipmap.wpplugin_ic_launcher)
                                            .setWhen(System.currentTimeMillis())
                                            .setAutoCancel(true)
                                            .build();
                                    // The push id doubles as the notification id, and it becomes
                                    // the stored id, so the same push is not posted again.
                                    notificationManager.notify(pushData.getId(), notification);
                                    PrefStore.getInstance().setPushId(pushData.getId());
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    private ConfigManager.OnConfigChangedListener mPushConfigListener = null;

    /**
     * Calls after the first find the listener already set and do nothing, so ConfigManager gets a
     * single PushConfigListener from this manager.
     */
    public void registerConfigListener() {
        if (mPushConfigListener == null) {
            mPushConfigListener = new PushConfigListener();
            ConfigManager.getInstance().addListener(mPushConfigListener);
        }
    }
}
