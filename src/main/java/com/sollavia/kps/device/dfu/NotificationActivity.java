package com.sollavia.kps.device.dfu;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from the DFU notification; it sets no layout and closes at once, so the screen below
 * (the running DfuActivity) shows again.
 */
public class NotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
