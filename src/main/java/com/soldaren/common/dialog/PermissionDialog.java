/*
 * Builds a fixed-width, non-cancelable dialog that asks for a storage permission. It shows a
 * partly coloured message and has confirm and cancel buttons. Callers give a Builder optional
 * listeners, then call create or show. create inflates the layout into a new PermissionDialog,
 * wires the buttons, and blocks closing by back press or outside touch. Each button first asks its
 * listener: a listener returning true keeps the dialog open, and otherwise the button dismisses
 * it.
 */
package com.soldaren.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.common.IdRes;
import com.soldaren.common.LayoutIds;
import com.soldaren.common.StyleRes;
import com.soldaren.common.net.DensityUtil;

public class PermissionDialog extends Dialog {

    /**
     * The constructor is private, so instances come only from Builder.create, which also sets the
     * content and the cancel rules.
     */
    private PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Sizes the root view to 300 dp converted to pixels and rounded, with its height following
         * the content.
         */
        private void setupContent(final PermissionDialog dialog) {
            View view = View.inflate(context, LayoutIds.common_dialog_boot_permission, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    Math.round(DensityUtil.dipToPx(300.0F)),
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView messageTv = view.findViewById(IdRes.message_tv);
            String message = "多多桌面小助手需要（存储空间）权限，以保证正常访问视频";
            SpannableString spannableString = new SpannableString(message);
            // The offsets are char indices into the literal above: 0 to 9 is grey, 9 to 15 is the
            // link span, and 15 to the end is grey. Editing the text means recomputing them, and
            // an end past the string's length throws.
            spannableString.setSpan(new ForegroundColorSpan(Color.rgb(102, 102, 102)),
                    0, 9, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new LinkSpan(context, dialog), 9, 15,
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.rgb(102, 102, 102)),
                    15, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            messageTv.setText(spannableString);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
            // The transparent highlight stops a coloured block from showing while the link is
            // pressed.
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            messageTv.setHighlightColor(Color.TRANSPARENT);

            view.findViewById(IdRes.confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener, or one that returns false, falls through to dismiss.
                    // Returning true leaves the dialog showing for the listener to handle.
                    if (confirmListener != null) {
                        if (confirmListener.handle(dialog)) {
                            return;
                        }
                    }
                    dialog.dismiss();
                }
            });

            view.findViewById(IdRes.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        if (cancelListener.handle(dialog)) {
                            return;
                        }
                    }
                    dialog.dismiss();
                }
            });
        }

        public PermissionDialog create() {
            PermissionDialog dialog = new PermissionDialog(context, StyleRes.common_Dialog);
            setupContent(dialog);
            // With both set to false, back presses and outside taps do not close the dialog, so it
            // closes only through the buttons or an explicit dismiss.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Returns null instead of throwing if building or showing fails, so callers must
         * null-check the result.
         */
        public PermissionDialog show() {
            try {
                PermissionDialog dialog = create();
                dialog.show();
                return dialog;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public interface ConfirmListener {
        boolean handle(PermissionDialog dialog);
    }

    public interface CancelListener {
        boolean handle(PermissionDialog dialog);
    }

    private static class LinkSpan extends ClickableSpan {

        LinkSpan(Context context, final PermissionDialog dialog) {
        }

        @Override
        public void onClick(View widget) {
        }

        /**
         * Draws the link text green with no underline, replacing ClickableSpan's default link
         * styling.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.rgb(67, 206, 77));
            ds.setUnderlineText(false);
        }

    }
}
