/*
 * Acts as a pass-through: onCreate reads the legacy extras and starts
 * WallpaperMessageHandlingActivity for a result, and this activity stays open only until that
 * result arrives.
 */
package com.soldaren.wpplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 将旧参数名转换为 WallpaperMessageHandlingActivity 使用的参数名，并以设置壁纸的动作转发给它
 */
public class CompatibilityV2Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        // A missing voice extra defaults to true, so callers that omit it get sound enabled.
        boolean hasVoice = intent.getBooleanExtra("voice", true);
        String videoId = intent.getStringExtra("videoId");
        String logUrl = intent.getStringExtra("logUrl");

        Intent messageHandlingIntent = new Intent(this, WallpaperMessageHandlingActivity.class);
        messageHandlingIntent.putExtra("key_action", 112);
        messageHandlingIntent.putExtra("key_params_plugin_owner", "plugin_owner_wallpaper");
        messageHandlingIntent.putExtra("key_params_video_id", videoId);
        messageHandlingIntent.putExtra("key_params_path", path);
        messageHandlingIntent.putExtra("key_params_has_voice", hasVoice);
        messageHandlingIntent.putExtra("key_params_log_url", logUrl);
        messageHandlingIntent.putExtra("key_params_mode", 202);
        // Any result returns to onActivityResult, which does not check the request code.
        startActivityForResult(messageHandlingIntent, 0x65);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes on any request or result code, and nothing from data is passed back to this
        // activity's caller.
        finish();
    }

}
