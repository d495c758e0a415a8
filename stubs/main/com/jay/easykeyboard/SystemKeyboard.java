// Stand-in for EasyKeyBoardView SystemKeyboard (not served): an on-screen digit keypad (1-9, C, 0, DEL)
// that types into its EditText instead of the system keyboard and reports each key to the
// KeyBoardActionListener: a digit -> onTextChange, DEL -> onClear, C -> onClearAll, and onComplete
// once the EditText's maximum length is reached.
package com.jay.easykeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jay.easykeyboard.action.KeyBoardActionListener;

public class SystemKeyboard extends LinearLayout {
    private static final String CLEAR = "C";
    private static final String DELETE = "DEL";
    private static final String[][] ROWS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {CLEAR, "0", DELETE}};

    private EditText editText;
    private KeyBoardActionListener listener;

    public SystemKeyboard(Context context) {
        this(context, null);
    }

    public SystemKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            for (String key : keys) {
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(v -> onKey(key));
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
    }

    public void setOnKeyboardActionListener(KeyBoardActionListener listener) {
        this.listener = listener;
    }

    private void onKey(String key) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int cursor = editText.getSelectionStart() >= 0 ? editText.getSelectionStart() : text.length();
        if (CLEAR.equals(key)) {
            text.clear();
            if (listener != null) {
                listener.onClearAll();
            }
        } else if (DELETE.equals(key)) {
            if (cursor > 0) {
                text.delete(cursor - 1, cursor);
            }
            if (listener != null) {
                listener.onClear();
            }
        } else {
            text.insert(cursor, key);
            if (listener != null) {
                listener.onTextChange(text);
                if (text.length() >= maxLength()) {
                    listener.onComplete();
                }
            }
        }
    }

    private int maxLength() {
        for (InputFilter filter : editText.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return Integer.MAX_VALUE;
    }
}
