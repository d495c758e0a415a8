package com.sollavia.kps.device.activity

import android.content.Intent

/**
 * Starts the given intent from DeviceInfoActivity.
 *
 * @param activity that this action in DeviceInfoActivity
 * @param intent For activity startActivity
 */
internal class StartActivityAlternateAction(
    private val activity: DeviceInfoActivity,
    private val intent : Intent
) : Function0<Unit> {
    /**
     * Same behavior as StartActivityAction. The intent is started as given, with no request code.
     */
    override fun invoke() {
        activity.startActivity(intent)
    }
}
