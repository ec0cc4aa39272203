/*
 * Starts a throwaway activity in its own task and closes it again in onCreate, sending it through
 * a PendingIntent first and starting it directly only if sending throws.
 */
package com.soldaren.wpplugin.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动后立即关闭的空Activity
 */
public class EmptyActivity extends Activity {

    public static void startEmptyActivity(Context context) {
        Intent intent = new Intent(context, EmptyActivity.class);
        // NEW_TASK is needed because the given context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        try {
            pendingIntent.send();
        } catch (Exception e) {
            // Fallback path: the same NEW_TASK intent is started directly.
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
