/*
 * Builds a single-button message dialog. The Builder stores the text, button, flags and listeners,
 * and create() inflates the layout, hides each optional part that has no value, and applies the
 * flags. createAndShow() builds and shows the dialog in one step and does not catch exceptions, so
 * a failure reaches the caller.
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

public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class Builder {
		private Context context;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;
		private CharSequence message;
		private String buttonText;
		private String title;
		private DialogInterface.OnClickListener buttonListener;
		private int iconResId;

		private DialogInterface.OnDismissListener dismissListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * A null button text hides the button in create(), and the listener is then never used.
		 */
		public Builder setButton(String btnText, DialogInterface.OnClickListener listener) {
			buttonText = btnText;
			buttonListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public MessageDialog create() {
			final MessageDialog dialog = new MessageDialog(context, R.style.common_DDAlertDialog);
			View layout = View.inflate(context, R.layout.wpplugin_dialog_ddinstall, null);
			// Width is 8/9 of the screen width, with integer division first: for 1080 px it is
			// 960.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth() / 9 * 8, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView titleView = layout.findViewById(R.id.title_tv);
			if (title != null) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}

			TextView messageView = layout.findViewById(R.id.message_tv);
			if (message != null) {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}

			ImageView imgView = layout.findViewById(R.id.icon_iv);
			// A resource id of 0 means no icon was given, since 0 is never a valid Android
			// resource id.
			if (iconResId != 0){
				imgView.setVisibility(View.VISIBLE);
				imgView.setImageResource(iconResId);
			} else {
				imgView.setVisibility(View.GONE);
			}

			TextView btnView = layout.findViewById(R.id.positive_tv);
			if (buttonText != null){
				btnView.setText(buttonText);
				btnView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// When a listener is given, the dialog is not dismissed automatically and
						// the listener must close it; without one, the tap simply dismisses.
						if (buttonListener != null){
							buttonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				btnView.setVisibility(View.GONE);
			}

			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}

			// With both flags false, only the button can close the dialog.
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Exceptions from create() or show() propagate to the caller.
		 */
		public MessageDialog createAndShow() {
			MessageDialog dialog = create();
			dialog.show();

			return dialog;
		}
	}
}
