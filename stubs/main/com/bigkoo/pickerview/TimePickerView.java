// Stand-in for Android-PickerView 3.x TimePickerView (not served; the app used a fork with
// setMintenuAccuracy): a dialog with a Cancel/title/Submit bar over one NumberPicker per column that
// setType shows (year, month, day, hour, minute, second). The columns keep the date inside the range
// from setRangDate, the minute column steps by setMintenuAccuracy, and Submit hands the chosen time to
// OnTimeSelectListener.onTimeSelect. setDecorView and isCenterLabel are accepted; the picker always
// shows as a dialog over the activity, with each label beside its column.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the current year-to-second fields in values and re-derives them on show, on every column
 * change and on Submit. Each pass reads the columns through shown, which maps a column's index to
 * the field value, then clamps from year to second and refills each column's choices. The
 * normalizing flag stops the nested passes that the refill's setValue calls would otherwise start.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final int[] values = new int[6];
    private final int[] start;
    private final int[] end;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[][] shown = new int[6][];
    private Dialog dialog;
    private boolean normalizing;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        start = builder.startDate != null ? fieldsOf(builder.startDate) : null;
        end = builder.endDate != null ? fieldsOf(builder.endDate) : null;
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        if (builder.startDate != null && date.before(builder.startDate)) {
            date = builder.startDate;
        } else if (builder.endDate != null && date.after(builder.endDate)) {
            date = builder.endDate;
        }
        System.arraycopy(fieldsOf(date), 0, values, 0, 6);
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        normalize();
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, context.getString(android.R.string.cancel), builder.cancelColor);
        TextView title = barText(context, builder.titleText, builder.titleColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, context.getString(android.R.string.ok), builder.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            NumberPicker picker = new Column(context);
            picker.setWrapSelectorWheel(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The content size reaches the column text only on Android 10 and up, because
                // NumberPicker.setTextSize exists only from that level; below it the size is
                // ignored, whereas the library applies it on every level.
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.contentSize, context.getResources().getDisplayMetrics()));
            }
            picker.setOnValueChangedListener((p, oldVal, newVal) -> normalize());
            pickers[i] = picker;
            columns.addView(picker);
            if (builder.labels[i] != null && !builder.labels[i].isEmpty()) {
                TextView label = new TextView(context);
                label.setText(builder.labels[i]);
                columns.addView(label);
            }
        }
        root.addView(columns);

        cancel.setOnClickListener(v -> d.dismiss());
        submit.setOnClickListener(v -> {
            normalize();
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(values[0], values[1], values[2], values[3], values[4], values[5]);
            d.dismiss();
            builder.listener.onTimeSelect(chosen.getTime(), v);
        });
        d.setContentView(root);
        if (d.getWindow() != null) {
            // Only the alpha of backgroundId is used, as the window's dim amount, so its red,
            // green and blue parts are dropped; the library paints the picker's outer background
            // with the whole colour.
            d.getWindow().setDimAmount(Color.alpha(builder.backgroundId) / 255f);
        }
        return d;
    }

    private TextView barText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * Reads the shown columns, then walks from year to second keeping each value inside what the
     * range allows given the columns before it, and rebuilds each column's choices.
     */
    private void normalize() {
        if (normalizing) {
            return;
        }
        normalizing = true;
        try {
            clampColumns();
        } finally {
            normalizing = false;
        }
    }

    private void clampColumns() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && shown[i] != null) {
                values[i] = shown[i][pickers[i].getValue()];
            }
        }
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < 6; i++) {
            int lo = atStart ? start[i] : naturalMin(i);
            int hi = atEnd ? end[i] : naturalMax(i);
            if (i == 0) {
                lo = start != null ? start[0] : Math.min(DEFAULT_START_YEAR, values[0]);
                hi = end != null ? end[0] : Math.max(DEFAULT_END_YEAR, values[0]);
            }
            int step = i == 4 ? Math.max(1, builder.minuteStep) : 1;
            List<Integer> choices = new ArrayList<>();
            for (int v = (lo + step - 1) / step * step; v <= hi; v += step) {
                choices.add(v);
            }
            if (choices.isEmpty()) {
                choices.add(lo);
            }
            int best = 0;
            for (int k = 0; k < choices.size(); k++) {
                if (Math.abs(choices.get(k) - values[i]) < Math.abs(choices.get(best) - values[i])) {
                    best = k;
                }
            }
            values[i] = choices.get(best);
            atStart = atStart && values[i] == start[i];
            atEnd = atEnd && values[i] == end[i];
            if (pickers[i] != null) {
                fill(i, choices, best);
            }
        }
    }

    private void fill(int column, List<Integer> choices, int selected) {
        int[] list = new int[choices.size()];
        String[] texts = new String[list.length];
        for (int k = 0; k < list.length; k++) {
            list[k] = choices.get(k);
            int shownValue = column == 1 ? list[k] + 1 : list[k];
            texts[k] = column == 0 ? String.valueOf(shownValue) : String.format(Locale.US, "%02d", shownValue);
        }
        shown[column] = list;
        NumberPicker picker = pickers[column];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(list.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(selected);
    }

    private int naturalMin(int column) {
        return column == 2 ? 1 : 0;
    }

    private int naturalMax(int column) {
        switch (column) {
            case 1:
                return 11;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1], 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    /** A column that re-fits the columns after it whenever its value is set, by the user or by code. */
    private final class Column extends NumberPicker {
        Column(Context context) {
            super(context);
        }

        @Override
        public void setValue(int value) {
            super.setValue(value);
            normalize();
        }
    }

    private static int[] fieldsOf(Calendar calendar) {
        int[] fields = new int[6];
        for (int i = 0; i < 6; i++) {
            fields[i] = calendar.get(FIELDS[i]);
        }
        return fields;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = new String[6];
        private int dividerColor = Color.LTGRAY;
        private int contentSize = 18;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int backgroundId = 0x80000000;
        private int minuteStep = 1;
        private String titleText = "";
        private int titleColor = Color.BLACK;
        private int cancelColor = Color.BLUE;
        private int submitColor = Color.BLUE;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins,
                String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder setMintenuAccuracy(int minuteStep) {
            this.minuteStep = minuteStep;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
