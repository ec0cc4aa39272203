/*
 * Posts a system notification when a changed config carries a push entry whose id is newer than
 * the one recorded in PrefStore. register() adds one listener to ConfigManager. After that, each
 * config change runs onConfigChanged, which reads the push data and compares its id with the
 * stored one. For type 1 it builds a notification that opens VideoControlActivity and then records
 * the id. PushNotifier is a lazily built singleton whose only state is the listener field.
 */
package com.soldaren.wpplugin.engine.f;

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

/**
 * Description: 推送器，监听到配
 *          置并且构造 notification
 */
public class PushNotifier {

    /**
     * Null until register() first runs and non-null afterwards, which is what stops a second
     * registration.
     */
    private ConfigManager.OnConfigChangedListener listener = null;

    public static PushNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance() first touches this class, and class
     * initialization guarantees it happens once.
     */
    private static final class InstanceHolder{

        private static final PushNotifier INSTANCE = new PushNotifier();
    }

    private static class PushConfigListener implements ConfigManager.OnConfigChangedListener{

        @Override
        public void onConfigChanged(ConfigManager configManager) {
            PushConfigData configData = configManager.getConfig().getPush();
            if (configData == null) {
                return;
            }

            // A negative stored id means nothing is recorded yet, so the current id is saved as
            // the baseline and nothing is posted. For example, with stored -1 and config id 5, the
            // code stores 5 and returns, so the push present at that first config is never shown.
            int pushId = PrefStore.getInstance().getPushId();
            if (pushId < 0) {
                PrefStore.getInstance().setPushId(configData.getId());
                return;
            }

            // Only an id strictly greater than the stored one is posted. The posted id becomes the
            // stored one, so a later config with the same push posts nothing again.
            if (configData.getId() <= pushId) {
                return;
            }

            NotificationManager notificationManager = (NotificationManager) BaseApplicatoin
                    .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            // Only type 1 builds a notification. Any other type posts nothing and leaves the
            // stored id unchanged, so a later type 1 config with the same id can still be posted.
            if (configData.getType() == 1) {
                Intent intent = new Intent(BaseApplicatoin.getContext(), VideoControlActivity.class);
                intent.putExtra("source", "push");
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplicatoin.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                Notification notification = new Notification.Builder(BaseApplicatoin.getContext())
                        .setContentTitle(ValueUtil.toStringOr(configData.getTitle(), ""))
                        .setContentText(ValueUtil.toStringOr(configData.getContent(), ""))
                        .setContentIntent(pendingIntent)
                        // 通知小图标的资源 id
                        .setSmallIcon(R.mipmap.wpplugin_ic_launcher).setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                // The push id doubles as the notification id. The id is stored only after notify
                // returns, so an exception from notify leaves the push eligible next time.
                notificationManager.notify(configData.getId(), notification);
                PrefStore.getInstance().setPushId(configData.getId());
            }
        }
    }

    private PushNotifier(){}

    /**
     * Idempotent: only the first call creates the listener and adds it to ConfigManager.
     */
    public void register() {
        if (listener == null) {
            listener = new PushConfigListener();
            ConfigManager.getInstance().addListener(listener);
        }
    }
}
