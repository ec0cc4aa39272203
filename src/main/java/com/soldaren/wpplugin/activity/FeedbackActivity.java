/*
 * Collects a free-text feedback message and an optional contact, then sends them to a feedback
 * endpoint without waiting for the reply. The message and contact are bundled with app and device
 * details into one JSON object and posted form-encoded. The static start builds the launch intent.
 * onCreate binds the two inputs and the close and submit buttons, and onFeedbackSubmit validates,
 * collects and sends in one pass. The two EditText fields are the only state, and onCreate sets
 * them before either button can fire.
 */
package com.soldaren.wpplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.net.HttpUtil;
import com.soldaren.common.net.NetworkHelper;
import com.soldaren.common.net.ValueUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.R;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    private EditText messageInput;
    private EditText contactInput;

    public static void start(final Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // A non-Activity context has no task to join, so the intent needs FLAG_ACTIVITY_NEW_TASK
        // or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        messageInput = findViewById(R.id.message_input);
        contactInput = findViewById(R.id.contact_input);

        ((TextView) findViewById(R.id.titleTextView)).setText("意见反馈");
        findViewById(R.id.close_btn).setOnClickListener(this::onFeedbackClose);
        findViewById(R.id.submit_btn).setOnClickListener(this::onFeedbackSubmit);
    }

    private void onFeedbackClose(View view) {
        finish();
    }

    private void onFeedbackSubmit(View view) {
        // Returns silently when either input was not found in the layout, so nothing is sent.
        if (messageInput == null || contactInput == null) {
            return;
        }
        final String msg = messageInput.getText().toString();
        String contact = contactInput.getText().toString();

        // A whitespace-only message such as "   " trims to empty and is rejected. The contact may
        // be empty and is sent as typed, and msg itself is sent untrimmed.
        if (TextUtils.isEmpty(msg.trim())) {
            ToastUtil.showShort("请留下您的宝贵意见");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AppId", 221);
            // SVer joins the literal prefix with the version code, so version code 12 gives
            // "wpplugin12".
            jsonObject.put("SVer", String.format(Locale.getDefault(), "%s%s", "wpplugin", ThreadUtils.getAppVersionCode(this)));
            jsonObject.put("Ver", ThreadUtils.getAppVersionCode(this));
            jsonObject.put("OSVer", ValueUtil.toStringOr(Build.VERSION.RELEASE, ""));
            jsonObject.put("Brand", ValueUtil.toStringOr(Build.BRAND, ""));

            // Network type and carrier are filled only when network info is available. Otherwise
            // both keys are still present with empty strings, so the payload keeps the same
            // fields.
            NetworkInfo networkInfo = NetworkHelper.getNetworkInfo();
            if (networkInfo != null) {
                jsonObject.put("Network", ValueUtil.toStringOr(networkInfo.getTypeName(), ""));
                jsonObject.put("YYS", ValueUtil.toStringOr(ThreadUtils.getCarrierName(this), ""));
            } else {
                jsonObject.put("Network", "");
                jsonObject.put("YYS", "");
            }

            jsonObject.put("Msg", msg);
            jsonObject.put("Contact", contact);
            jsonObject.put("Device", ValueUtil.toStringOr(Build.MODEL, ""));
            jsonObject.put("Uid", URLEncoder.encode(ThreadUtils.getAndroidId(this)));
        } catch (Exception e) {
            // a failing field leaves out the rest; whatever was collected is still sent
        }

        try {
            // The whole JSON text travels as one URL-encoded form value named data, next to
            // act=fb. The UTF-8 encode is the step here that can throw.
            String params = "act=fb&data=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

            // The post runs asynchronously and its reply is only logged. The success toast and
            // finish below run at once, before any reply arrives.
            HttpUtil.doPostAsync("http://log.feedback.example/logs/log.php", params, new HttpUtil.ResponseCallback() {
                @Override
                public void onResult(String result) {
                    Logger.d("dev", "result == " + result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.showShort("反馈成功");
        finish();
    }
}
