/*
 * Builds a full-width dialog anchored to the bottom of the screen, with an optional title, a stack
 * of option rows and a cancel row. Builder collects the title, options and dismiss listener into a
 * DialogConfig, and create() builds the dialog from it, filling the dialog's private views
 * directly. Each option row dismisses the dialog and then runs its own callback. Every dismiss()
 * call notifies the dismiss listener when one is set.
 */
package com.sollavia.kps.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavia.kps.R;
import com.sollavia.kps.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class IosBottomDialog extends Dialog {

    private IosBottomDialogDismissListener dismissListener;
    private TextView titleView;
    private View titleLine;
    private LinearLayout optionsContainer;

    /**
     * Private, so instances come only from Builder.create(). The content view must be set before
     * initViews, whose findViewById calls look up views in that layout.
     */
    private IosBottomDialog(Context context) {
        super(context, R.style.ios_bottom_dialog);
        setContentView(R.layout.ios_bottom_dialog);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.bottom_dialog_title_tv);
        titleLine = findViewById(R.id.bottom_dialog_title_line);
        optionsContainer = (LinearLayout) findViewById(R.id.options_ll);

        findViewById(R.id.bottom_dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Back presses and taps outside close the dialog. BOTTOM gravity with MATCH_PARENT width
        // pins it to the bottom edge at full width, and setAttributes is called again so the
        // changed params take effect.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // The listener runs after the dialog closes, on every dismiss() call: the cancel row, an
        // option tap, or a direct call.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void setDismissListener(IosBottomDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface IosBottomDialogDismissListener {
        void onDismiss();
    }

    public interface OnOptionClickListener {
        void onOptionClick();
    }

    /**
     * Data for one row; create() reads enabled straight from the field.
     */
    private static class Option {
        private String text;
        private int textColor;
        private OnOptionClickListener listener;
        private boolean enabled;

        public Option() {
        }

        Option(String text, int textColor, OnOptionClickListener listener, boolean enabled) {
            this.text = text;
            this.textColor = textColor;
            this.listener = listener;
            this.enabled = enabled;
        }

        public String getText() {
            return text;
        }

        public int getTextColor() {
            return textColor;
        }

        OnOptionClickListener getListener() {
            return listener;
        }

        public void setListener(OnOptionClickListener listener1) {
            listener = listener1;
        }
    }

    /**
     * Values read by create(); an empty title means no title is shown. The sizes are in sp,
     * because they go to TextView.setTextSize(float).
     */
    private static class DialogConfig {
        String title = "";
        int titleColor = 0xFF000000;
        IosBottomDialogDismissListener dismissListener;
        boolean cancelable = true;
        List<Option> options = new ArrayList<>();

        int titleSize = 15;
        int optionTextSize = 17;
    }

    public static class Builder {
        private DialogConfig config;
        private Context context;

        public Builder(Context context) {
            config = new DialogConfig();
            this.context = context;
        }

        public Builder setTitle(String title, int color) {
            config.title = title;
            config.titleColor = color;
            return this;
        }

        /**
         * Rows appear in the order they are added.
         */
        public Builder addOption(String text, int color, OnOptionClickListener listener, boolean enabled) {
            config.options.add(new Option(text, color, listener, enabled));
            return this;
        }

        public Builder setDialogDismissListener(IosBottomDialogDismissListener dialogDismissListener) {
            config.dismissListener = dialogDismissListener;
            return this;
        }

        public IosBottomDialog create() {
            final IosBottomDialog iosBottomDialog = new IosBottomDialog(context);
            iosBottomDialog.setDismissListener(config.dismissListener);
            // Layout params shared by every separator: full width and 1 px tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // An empty title hides both the title text and the line beneath it.
            if (config.title.isEmpty()) {
                iosBottomDialog.titleView.setVisibility(View.GONE);
                iosBottomDialog.titleLine.setVisibility(View.GONE);
            } else {
                iosBottomDialog.titleView.setText(config.title);
                iosBottomDialog.titleView.setTextColor(config.titleColor);
                iosBottomDialog.titleView.setTextSize(config.titleSize);
                iosBottomDialog.titleView.setVisibility(View.VISIBLE);
                iosBottomDialog.titleLine.setVisibility(View.VISIBLE);
            }
            // With no options the whole container is hidden, leaving only the title and the cancel
            // row.
            if (config.options.size() == 0) {
                iosBottomDialog.optionsContainer.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < config.options.size(); i++) {
                    final Option option = config.options.get(i);
                    TextView textView = new TextView(context);
                    int padding = MyUtil.dp2Px(context, 15);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setText(option.getText());
                    textView.setTextSize(config.optionTextSize);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(option.getTextColor());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss runs first, so the dismiss listener fires before the
                            // option's own callback.
                            iosBottomDialog.dismiss();
                            if (option.getListener() != null) {
                                option.getListener().onOptionClick();
                            }
                        }
                    });
                    iosBottomDialog.optionsContainer.addView(textView);
                    // Separators go only between rows, with none after the last.
                    if (i != config.options.size() - 1) {
                        View view = new View(context);
                        view.setBackgroundResource(R.color.black_444444);
                        iosBottomDialog.optionsContainer.addView(view, params);
                    }

                    // The background depends on position and on whether there is a title. A lone
                    // option gets option13 without a title and option3 with one. With several
                    // options, the first gets option1 (no title) or option2 (title), middle ones
                    // get option2 and the last gets option3. For example, three options with a
                    // title give option2, option2, option3.
                    if (config.options.size() == 1) {
                        if (config.title.isEmpty())
                            textView.setBackgroundResource(R.drawable.bottom_dialog_option13);
                        else
                            textView.setBackgroundResource(R.drawable.bottom_dialog_option3);
                    } else if (i == 0) {
                        if (config.title.isEmpty())
                            textView.setBackgroundResource(R.drawable.bottom_dialog_option1);
                        else
                            textView.setBackgroundResource(R.drawable.bottom_dialog_option2);
                    } else {
                        if (i < config.options.size() - 1) {
                            textView.setBackgroundResource(R.drawable.bottom_dialog_option2);
                        } else {
                            textView.setBackgroundResource(R.drawable.bottom_dialog_option3);
                        }
                    }
                    // A disabled row is still shown but delivers no clicks, so neither the dismiss
                    // nor its callback runs.
                    textView.setEnabled(option.enabled);


                }
            }
            return iosBottomDialog;
        }
    }
}
