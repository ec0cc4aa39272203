/*
 * Builds a two-button agree/refuse dialog. The Builder collects the title, message, listener and
 * cancel flags, and create() inflates the layout, fills its views and wires both buttons. Each
 * button first dismisses the dialog, then calls the matching listener method. createAndShow()
 * wraps creation and showing, and returns null instead of throwing when either step fails. The
 * constructor does not read the Builder passed to it, so every setting is applied inside create().
 */
package com.soldaren.wpplugin.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.umcrash.R;

public class ConfirmDialog extends Dialog {

	/**
	 * Exactly one of these fires per button tap, always after the dialog has been dismissed.
	 */
	public interface ButtonClickListener{
		void onRefuseClick();
		void onAgreeClick();
	}

	protected ConfirmDialog(Context context, int themeResId, Builder builder) {
		super(context, themeResId);
	}

	public static class Builder {
		private Context context;
		/**
		 * By default the dialog closes on the back key and on an outside touch unless the caller
		 * turns these off.
		 */
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;
		private CharSequence title;
		private CharSequence message;
		private ButtonClickListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setListener(ButtonClickListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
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

		public ConfirmDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ConfirmDialog dialog = new ConfirmDialog(context, R.style.common_DDAlertDialog,this);
			View layout = inflater.inflate(R.layout.wpplugin_agree_privacy_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView titleView = layout.findViewById(R.id.name);
			if (title != null) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}

			TextView messageText = layout.findViewById(R.id.message);
			// With a null message the view keeps the layout's own text; LinkMovementMethod is what
			// lets clickable spans in the message, such as ColorClickableSpan, receive taps.
			if (message != null){
				messageText.setText(message);
				messageText.setMovementMethod(LinkMovementMethod.getInstance());
			}

			TextView sureBtn = layout.findViewById(R.id.sure_btn);
			sureBtn.setOnClickListener(new View.OnClickListener() {
				// 同意按钮点击事件
				@Override
				public void onClick(View v) {
					// Dismissing before the callback means a listener that opens another screen or
					// dialog does so with this one already closed.
					dialog.dismiss();

					if (listener != null){
						listener.onAgreeClick();
					}

				}
			});

			TextView refuseBtn = layout.findViewById(R.id.refuse_btn);
			refuseBtn.setOnClickListener(new View.OnClickListener() {
				// 不同意按钮点击事件
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					if (listener != null){
						listener.onRefuseClick();
					}

				}
			});

			// With both flags false, only the two buttons can close the dialog.
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Any exception from building or showing is printed and becomes a null return, so callers
		 * must null-check the result.
		 */
		public ConfirmDialog createAndShow(){
			try {
				ConfirmDialog dialog = create();
				dialog.show();
				return dialog;
			} catch (Exception e){
				e.printStackTrace();
			}

			return null;
		}
	}
}
