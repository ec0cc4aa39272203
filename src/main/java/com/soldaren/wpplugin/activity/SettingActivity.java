/*
 * Settings hub linking to the privacy policy page, the feedback form and, on API 23 and later, the
 * permission screen. It also holds the personal-recommendation switch. The switch's shown state is
 * read from PrefStore at creation. Each click flips the switch, stores the new value and reports
 * it to the server.
 */
package com.soldaren.wpplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.remote.ServerApi;
import com.soldaren.wpplugin.remote.storage.PrefStore;

public class SettingActivity extends AppCompatActivity {

    private ImageButton toggleButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the policy in WebViewActivity with a fixed title. Any launch failure is printed and
     * swallowed.
     */
    public static void openPrivacyPolicy(Activity activity) {
        try {
            String privateUrl = "http://serv.content.example/wallpaper/private_policy_wplugin.html";
            String title = "隐私政策";
            WebViewActivity.start(activity, privateUrl, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.titleTextView)).setText("设置");
        findViewById(R.id.close_btn).setOnClickListener((v) -> finish());
        findViewById(R.id.item_privacy_policy).setOnClickListener((v) -> openPrivacyPolicy(SettingActivity.this));
        findViewById(R.id.item_feedback).setOnClickListener((v) -> {
            FeedbackActivity.start(SettingActivity.this);
        });
        TextView permissionSetting = findViewById(R.id.item_permission_setting);
        // The permission screen lists nothing below API 23, so the row is hidden there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionSetting.setVisibility(View.VISIBLE);
            permissionSetting.setOnClickListener((view) -> {
                // Skips a click that isFrequentCall flags, so a double tap does not stack two
                // permission screens.
                if (ThreadUtils.isFrequentCall()) {
                    return;
                }
                PolicySettingActivity.start(this);
            });
        } else {
            permissionSetting.setVisibility(View.GONE);
        }

        toggleButton = findViewById(R.id.toggle_button);
        // The button's selected state is the switch's on/off state.
        toggleButton.setSelected(PrefStore.getInstance().isPersonalRecommendEnabled());
        toggleButton.setOnClickListener((v) -> {
            if (toggleButton != null) {
                // The new value is derived from the view, then written to the view and to
                // PrefStore before the server call is queued. The local setting therefore never
                // waits on the request.
                boolean value = !toggleButton.isSelected();
                toggleButton.setSelected(value);
                PrefStore.getInstance().setPersonalRecommendEnabled(value);
                // A network request: off the main thread, as the other requests go.
                AppExecutors.getInstance().getExecutor().execute(() -> ServerApi.sendPersonalRecommendSwitch(value));
            }
        });
    }

}
