/*
 * Shows the privacy consent dialog and reports whether consent is still needed. showDialog builds
 * a non-cancelable ConfirmDialog whose message contains a clickable policy title that opens the
 * policy screen, and it keeps the returned dialog. dismissDialog then closes the dialog and drops
 * the reference. The pending state is read from the stored agreement flag.
 */
package com.soldaren.wpplugin.view;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.soldaren.wpplugin.activity.SettingActivity;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.umeng.umzid.R;

public class PrivacyPolicyHelper {

    private ConfirmDialog dialog;

    private SpannableStringBuilder buildPolicyText(final Activity activity) {
        String appName = activity.getString(R.string.app_name);
        String simplePolicy = "《隐私政策》";

        // The format string receives the app name and the policy title twice; indexOf finds only
        // the first occurrence, so only that one becomes clickable.
        String prompt = activity.getString(R.string.wpplugin_splash_permission_message, appName, simplePolicy, simplePolicy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(prompt);
        spannableStringBuilder.setSpan(new ColorClickableSpan(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingActivity.openPrivacyPolicy(activity);
                    }
                }, false), prompt.indexOf("《隐私政策》"), prompt.indexOf("《隐私政策》") + "《隐私政策》".length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public static boolean isPolicyPending() {
        return !PrefStore.getInstance().isPrivacyAgreed();
    }

    public void showDialog(Activity activity, ConfirmDialog.ButtonClickListener listener) {
        // Nothing is shown for a missing or finishing activity, and the previously held dialog
        // reference is left unchanged.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.wpplugin_splash_permission_title));
        builder.setMessage(buildPolicyText(activity));
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setListener(listener);
        // createAndShow returns null when building or showing fails, so dialog may be null
        // afterwards.
        dialog = builder.createAndShow();
    }

    public boolean needsPolicy() {
        return isPolicyPending();
    }

    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Clearing the field makes repeated calls do nothing and stops the helper from keeping
            // the dialog, and its activity, reachable.
            dialog = null;
        }
    }
}
