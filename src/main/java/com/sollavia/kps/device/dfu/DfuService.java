/*
 * Subclasses the DFU library's base service only to name NotificationActivity as the activity its
 * notification opens.
 */
package com.sollavia.kps.device.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    public Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
