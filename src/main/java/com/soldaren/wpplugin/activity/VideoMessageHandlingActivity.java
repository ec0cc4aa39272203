/*
 * Full-screen screen that reads an action code from its launch extras, runs the matching handler
 * and finishes with a result. onCreate gets the action from ActionDispatcher. Action 112 goes to a
 * VideoChangeProcessor, whose listener owns the finish. Action 123 runs GuideProcessor, and any
 * other action is dispatched, after which both finish at once. The result field is set by the
 * listener callbacks and reported by the overridden finish. A tap on the overlay, or any returning
 * activity result, also ends the screen.
 */
package com.soldaren.wpplugin.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.soldaren.common.net.ToastUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.engine.action.ActionDispatcher;
import com.soldaren.wpplugin.engine.processor.GuideProcessor;
import com.soldaren.wpplugin.engine.processor.VideoChangeProcessor;

public class VideoMessageHandlingActivity extends Activity {

    private static final String TAG = VideoMessageHandlingActivity.class.getSimpleName();
    /**
     * Starts as RESULT_OK, so a finish before any callback reports success.
     */
    private int result = RESULT_OK;
    private View overlayView;

    /**
     * Launches through a PendingIntent with a direct startActivity fallback. If that also throws,
     * the failure is swallowed and nothing is shown.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, VideoMessageHandlingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        try {
            pi.send();
        } catch (Exception e) {
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
                // ignore
            }
        }
    }

    private void handleAction(Bundle extras) {
        VideoChangeProcessor processor = new VideoChangeProcessor();
        processor.setActivity(this);
        // The overlay is dimmed while a permission request runs and cleared afterwards. Alpha 102
        // of 255 is about 40% black.
        processor.setPermissionListener(new VideoChangeProcessor.PermissionListener() {
            @Override
            public void onRequestEnd() {
                if (overlayView != null) {
                    overlayView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
            }

            @Override
            public void onRequestStart() {
                if (overlayView != null) {
                    overlayView.setBackgroundColor(Color.argb(102, 0, 0, 0));
                }
            }
        });
        processor.setListener(new VideoChangeProcessor.ChangeVideoListener() {
            @Override
            public void onChanged() {
                result = RESULT_OK;
                finish();
            }

            // Codes 1 and 2 show a toast, and any other code finishes silently. Every error path
            // reports RESULT_CANCELED.
            @Override
            public void onError(int error) {
                String errorMsg;
                switch (error) {
                    case 1:
                        errorMsg = "设置失败，该手机不支持动态壁纸";
                        ToastUtil.showShort(errorMsg);
                        break;
                    case 2:
                        errorMsg = "视频未找到，请重新下载";
                        ToastUtil.showShort(errorMsg);
                        break;
                    default:
                        break;
                }
                result = RESULT_CANCELED;
                finish();
            }

            // Records success without finishing, so the screen stays until onChanged, an error or
            // another trigger ends it.
            @Override
            public void onSetWallpaper() {
                result = RESULT_OK;
            }
        });

        processor.handle(extras);
    }

    @Override
    public void finish() {
        // Routing every exit through this override makes the callbacks' result the one the caller
        // receives.
        setResult(result);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started from here ends this screen when it returns, whatever its result
        // code.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras there is no action to read, so the screen closes before any content is
        // set.
        if (extras == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_control_video);

        overlayView = findViewById(R.id.video_message_overlay);
        // A tap on the overlay closes the screen at any time, including while a video change is
        // still running.
        overlayView.setOnClickListener((view) -> {
            finish();
        });

        int action = ActionDispatcher.getAction(extras);
        Logger.d(TAG, "action == " + action);
        // 112 changes the video, which finishes through its listener; 123 shows the guide
        if (action == 112) {
            handleAction(extras);
            return;
        } else if (action == 123) {
            GuideProcessor processor = new GuideProcessor(this);
            processor.handle(extras);
        } else {
            ActionDispatcher.dispatch(extras);
        }
        finish();
    }

}
