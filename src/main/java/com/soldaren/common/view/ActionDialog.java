/*
 * Builds and shows a themed dialog with an optional title, a message or custom view, and a button
 * row in one of two styles. Builder setters record settings and return the builder for chaining.
 * create inflates the common dialog layout and then, from those fields, binds the title, the
 * chosen button row, the close icon, the message area and the dismiss callback, and applies the
 * cancel flags. A button click calls its listener if one is set and otherwise dismisses the
 * dialog. show wraps create and Dialog.show and returns null if either throws.
 */
package com.soldaren.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.IdRes;
import com.soldaren.common.LayoutIds;
import com.soldaren.common.StyleRes;
import com.soldaren.common.net.DensityUtil;

public class ActionDialog extends Dialog {
    /**
     * Applies only the theme; the layout, texts and listeners are attached afterwards by
     * Builder.create.
     */
    protected ActionDialog(Context context, int theme, Builder builder) {
        super(context, theme);
    }

    /**
     * Receives the ActionDialog itself rather than the plain DialogInterface the platform passes,
     * through the dismiss wrapper that create installs.
     */
    public interface DismissListener {
        void onDismiss(ActionDialog dialog);
    }

    /**
     * When set for a button, the listener replaces the default dismiss, so it must dismiss the
     * dialog itself if the dialog should close.
     */
    public interface ButtonListener {
        void onClick(ActionDialog dialog);
    }


    /**
     * Views are configured only when create runs, but the click and dismiss callbacks read the
     * listener fields at the moment they fire, so replacing a listener after create changes what
     * an already built dialog calls.
     */
    public static class Builder
    {
        private boolean canceledOnTouchOutside = true;
        private ButtonListener closeListener;
        private View customView;
        private DismissListener dismissListener;
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;
        /**
         * 1 selects bindTwoButtons and 2 selects bindLightButtons; any other value leaves both
         * button rows as the layout defines them.
         */
        private int layoutStyle = 1;
        private boolean cancelable = true;
        private String leftButtonText;
        private ButtonListener leftListener;
        private Context context;
        private CharSequence message;
        private String rightButtonText;
        private ButtonListener rightListener;
        private CheckBox checkBox;
        private CharSequence title;
        private String checkBoxText;
        /**
         * Zero means no override, so the layout's text color is kept; these colors are applied
         * only in the two-button style.
         */
        private int rightButtonColor;
        private int leftButtonColor;
        private boolean checkBoxChecked;
        /**
         * The close icon is made visible only when this is true; otherwise create leaves it as the
         * layout defines it.
         */
        private boolean showCloseButton = false;

        public Builder(Context context)
        {
            this.context = context;
        }

        /**
         * Shows the equal-width row and its divider and hides the light row, then configures each
         * side on its own; a null text hides that button, so this row can end with two, one or no
         * visible buttons.
         */
        private void bindTwoButtons(View view,final ActionDialog dialog)
        {
            View equityView = view.findViewById(IdRes.equity_button_ll);
            View line = view.findViewById(IdRes.line1);
            View lightView = view.findViewById(IdRes.light_button_ll);
            equityView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            lightView.setVisibility(View.GONE);
            TextView textView = view.findViewById(IdRes.leftButton);
            if (leftButtonText != null)
            {
                if (leftButtonColor != 0)
                    textView.setTextColor(leftButtonColor);
                textView.setText(leftButtonText);
                textView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The listener is read from the builder at click time; without one the
                        // click simply dismisses.
                        if (leftListener != null)
                            leftListener.onClick(dialog);
                        else
                            dialog.dismiss();
                    }
                });
            } else {
                textView.setVisibility(View.GONE);
            }

            textView = view.findViewById(IdRes.rightButton);
            if (rightButtonText != null)
            {
                if (rightButtonColor != 0)
                    textView.setTextColor(rightButtonColor);
                textView.setText(rightButtonText);
                textView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (rightListener != null)
                            rightListener.onClick(dialog);
                        else
                            dialog.dismiss();
                    }
                });
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the light row and hides the equal row and divider, counts the visible buttons and,
         * when exactly one remains, pins it to a fixed width instead of letting weight stretch it
         * across the row.
         */
        private void bindLightButtons(View view,final ActionDialog dialog)
        {
            View equity_view = view.findViewById(IdRes.equity_button_ll);
            View line = view.findViewById(IdRes.line1);
            View light_view = view.findViewById(IdRes.light_button_ll);
            equity_view.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            light_view.setVisibility(View.VISIBLE);

            TextView leftTextView = null;
            TextView rightTextView = null;
            // 左边按钮
            int buttonCount = 0;
            TextView buttonView = view.findViewById(IdRes.light_leftButton);
            leftTextView = buttonView;
            if (leftButtonText != null) {
                leftTextView.setText(leftButtonText);
                leftTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (leftListener != null) {
                            leftListener.onClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                // The left button is counted first, so the right branch only has to increment to
                // reach two.
                buttonCount = 1;
            } else {
                buttonView.setVisibility(View.GONE);
                // Cleared so that, if the right button is also absent, rightTextView ends up null;
                // buttonCount is then 0 and the width fix is skipped.
                leftTextView = null;
            }

            // 右边按钮
            buttonView = view.findViewById(IdRes.light_rightButton);
            rightTextView = buttonView;
            if (rightButtonText != null) {
                buttonCount++;
                buttonView.setText(rightButtonText);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightListener != null) {
                            rightListener.onClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                buttonView.setVisibility(View.GONE);
                // With no right button this falls back to the left view, so in the single-button
                // case rightTextView always names the visible button: left only gives the left
                // view, right only keeps the right view.
                rightTextView = leftTextView;
            }

            // 只有一个按钮时，固定该按钮的宽度
            if (buttonCount == 1) {
                ViewGroup.LayoutParams layoutParams = rightTextView.getLayoutParams();
                // Inside a LinearLayout the weight is zeroed so the 120 dp width takes effect;
                // otherwise new LinearLayout params of 120 by 36 dp replace the existing ones.
                if ((layoutParams instanceof LinearLayout.LayoutParams)) {
                    ((LinearLayout.LayoutParams)layoutParams).weight = 0.0F;
                    layoutParams.width = DensityUtil.dipToPx(120.0F);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(120.0F), DensityUtil.dipToPx(36.0F));
                }
                rightTextView.setLayoutParams(layoutParams);
            }
        }

        public Builder setLeftButtonColor(int color)
        {
            leftButtonColor = color;
            return this;
        }

        public Builder setMessage(CharSequence message)
        {
            this.message = message;
            return this;
        }

        public Builder setLeftButton(String text, ButtonListener listener)
        {
            leftButtonText = text;
            leftListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current fields and returns it without showing it;
         * when a message is set, the checkBox field is overwritten with this dialog's checkbox.
         */
        public ActionDialog create() {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ActionDialog dialog = new ActionDialog(this.context, StyleRes.common_Dialog, this);
            View rootView = inflater.inflate(LayoutIds.common_dialog_dddialog, null);
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleView = rootView.findViewById(IdRes.name);
            if (this.title != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(this.title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (this.layoutStyle == 1) {
                bindTwoButtons(rootView, dialog);
            } else if (this.layoutStyle == 2) {
                bindLightButtons(rootView, dialog);
            }

            if (showCloseButton) {
                View view = rootView.findViewById(IdRes.close_iv);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (closeListener != null) {
                            closeListener.onClick(dialog);
                        }
                        else {
                            dialog.dismiss();
                        }
                    }
                });

            }

            LinearLayout contentLayout = rootView.findViewById(IdRes.content);
            // A message takes precedence, so a custom view is ignored whenever a message is also
            // set; the checkbox is handled only in this branch and never appears alongside a
            // custom view.
            if (this.message != null) {
                contentLayout.setVisibility(View.VISIBLE);
                TextView messageView = rootView.findViewById(IdRes.message);
                messageView.setText(this.message);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());

                checkBox = rootView.findViewById(IdRes.check_cb);
                // A null or empty text hides the checkbox; its checked state and change listener
                // are applied only when it is shown.
                if ((this.checkBoxText == null) || (this.checkBoxText.equalsIgnoreCase(""))) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(this.checkBoxChecked);
                    checkBox.setText(this.checkBoxText);
                    checkBox.setOnCheckedChangeListener(checkedChangeListener);
                }
            }
            else if (this.customView != null) {
                contentLayout.setVisibility(View.GONE);
                // Existing children of the content area are cleared before the custom view is
                // added to fill it in both directions.
                contentLayout.removeAllViews();
                contentLayout.addView(this.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // The wrapper turns the platform's DialogInterface callback into a DismissListener
            // call with the ActionDialog, reading the field again when the dismiss fires.
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });
            }

            dialog.setCancelable(this.cancelable);
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            dialog.setContentView(rootView);
            return dialog;
        }

        public Builder setRightButtonColor(int color)
        {
            rightButtonColor = color;
            return this;
        }

        public Builder setTitle(CharSequence title)
        {
            this.title = title;
            return this;
        }

        public Builder setRightButton(String text, ButtonListener listener)
        {
            rightButtonText = text;
            rightListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel)
        {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancel)
        {
            this.cancelable = cancel;
            return this;
        }

        /**
         * Any exception from create or Dialog.show is swallowed and null is returned, so callers
         * must check the result before using it.
         */
        public ActionDialog show() {
            try {
                ActionDialog dialog = create();
                dialog.show();

                return dialog;
            }
            catch (Exception e)
            {
            }
            return null;
        }


    }
}
