package com.sollavia.kps.device.activity

import android.content.Intent

/**
 * Starts the given intent from DeviceInfoActivity.
 *
 * @param activity that this action in DeviceInfoActivity
 * @param intent For activity startActivity
 */
internal class StartActivityAction(
    private val activity: DeviceInfoActivity,
    private val intent : Intent
) : Function0<Unit> {
    /**
     * Starting from the activity context means the intent needs no new-task flag.
     */
    override fun invoke() {
        activity.startActivity(intent)
    }

}
