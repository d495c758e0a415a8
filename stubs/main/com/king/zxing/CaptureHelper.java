// Stand-in for zxing-lite 1.x CaptureHelper (not served). There is no camera preview or frame decoder
// (the camera is a device): a decoded frame's Result is handed in through onResult, which passes its
// text to CaptureActivity.onResultCallback; when that returns false, the activity finishes with
// RESULT_OK and the text in the "SCAN_RESULT" extra.
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.Result;

public class CaptureHelper {
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private final CaptureActivity activity;

    public CaptureHelper(CaptureActivity activity) {
        this.activity = activity;
    }

    public void onResult(Result result) {
        String text = result.getText();
        if (activity.onResultCallback(text)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, text);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
