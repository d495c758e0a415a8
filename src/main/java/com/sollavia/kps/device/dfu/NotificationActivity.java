package com.sollavia.kps.device.dfu;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from the DFU notification; it sets no layout, so nothing is drawn.
 */
public class NotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
