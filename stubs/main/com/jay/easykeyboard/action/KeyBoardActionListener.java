// Stand-in for EasyKeyBoardView (not served): what a SystemKeyboard tells its owner.
package com.jay.easykeyboard.action;

import android.text.Editable;

public interface KeyBoardActionListener {
    /** The EditText has reached its maximum length. */
    void onComplete();

    /** A digit was typed. */
    void onTextChange(Editable editable);

    /** One character was deleted. */
    void onClear();

    /** All text was cleared. */
    void onClearAll();
}
