/*
 * Builds a single-button alert dialog from a custom layout. DDInstallDialogBuilder collects the
 * message, button text and listener, and cancel settings through chained setters. create turns
 * them into a DDInstallDialog by inflating the layout, hiding each part whose value is unset, and
 * wiring up the button. show is create followed by Dialog.show, so each call yields a new dialog,
 * and the builder keeps no reference to the dialogs it makes.
 */
package com.soldaren.wpplugin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.net.ScreenUtil;
import com.soldaren.wpplugin.R;

public class DDInstallDialog extends Dialog {
    public DDInstallDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class DDInstallDialogBuilder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Zero means no icon, and create then hides the ImageView.
         */
        private int iconResId;
        /**
         * Both start true, so unless changed the dialog closes on back and on a touch outside it.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener dismissListener;

        public DDInstallDialogBuilder(Context context) {
            this.context = context;
        }

        public DDInstallDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DDInstallDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DDInstallDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DDInstallDialog create() {
            final DDInstallDialog dialog = new DDInstallDialog(context,
                    R.style.common_DDAlertDialog);
            View layout = View.inflate(context, R.layout.wpplugin_dialog_ddinstall, null);
            // The width uses integer math: a 1080 px screen gives 1080 / 9 * 8 = 960, while 1000
            // px gives 111 * 8 = 888, slightly under eight ninths.
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth() / 9 * 8,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置标题
            TextView titleTv = layout
                    .findViewById(R.id.title_tv);
            // Only null hides the title view; an empty string still shows it.
            if (title != null) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            } else {
                // 如果不设置标题，则不显示标题栏
                titleTv.setVisibility(View.GONE);
            }

            // 设置message内容
            TextView msgTv = layout
                    .findViewById(R.id.message_tv);
            if (message != null) {
                msgTv.setVisibility(View.VISIBLE);
                msgTv.setText(message);
            } else {
                msgTv.setVisibility(View.GONE);
            }

            // 设置icon(可以不设置)
            ImageView iconIv = layout.findViewById(R.id.icon_iv);
            if (iconResId != 0) {
                iconIv.setVisibility(View.VISIBLE);
                iconIv.setImageResource(iconResId);
            } else {
                iconIv.setVisibility(View.GONE);
            }

            // have single button, set positiveBtn
            TextView positiveBtn = layout.findViewById(R.id.positive_tv);
            // 设置positive按钮
            if (positiveText != null) {
                positiveBtn.setText(positiveText);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a listener set, the button does not dismiss the dialog itself; the
                        // listener receives the dialog and BUTTON_POSITIVE and must call dismiss
                        // if the dialog should close.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // Without button text the button is hidden, leaving back or an outside touch,
                // where enabled, as the ways to close.
                positiveBtn.setVisibility(View.GONE);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            dialog.setCancelable(cancelable);

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // addContentView attached the eight-ninths-width params to the layout, so passing them
            // again keeps that width when setContentView replaces the window content with the same
            // layout.
            dialog.setContentView(layout, layout.getLayoutParams());
            return dialog;
        }

        public DDInstallDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call builds a fresh dialog through create and returns it so the caller can dismiss
         * it later.
         */
        public DDInstallDialog show() {
            DDInstallDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
