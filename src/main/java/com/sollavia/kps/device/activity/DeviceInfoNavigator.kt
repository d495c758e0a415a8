/*
 * Opens one of two screens for the lock held by DeviceInfoActivity. Action 0 opens DfuActivity
 * with the lock's BLE address and version. Any other action opens BindListActivity with the
 * address, the bind list and the mid.
 */
package com.sollavia.kps.device.activity

import android.content.Intent
import com.sollavia.kps.device.dfu.DfuActivity
import io.reactivex.functions.Consumer

class DeviceInfoNavigator (val activity: DeviceInfoActivity,
                           val action: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        when (action) {

            0 -> {
                val intent = Intent(activity, DfuActivity::class.java)
                val lock = activity.lock!!
                intent.putExtra("KEY_ADDRESS", lock.lockBleMac)
                intent.putExtra("KEY_BLE_VERSION", lock.lockBleVersion)
                // DfuActivity is not started directly. The intent is wrapped in
                // StartActivityAction and passed to getPermissionWrite, so it starts only when
                // that callback runs.
                activity.getPermissionWrite(StartActivityAction(activity,intent))
            }

            else -> {
                val intent = Intent(activity, BindListActivity::class.java)
                val lock = activity.lock!!
                intent.putExtra("KEY_ADDRESS", lock.lockBleMac)
                intent.putExtra("KEY_BIND_LIST_DATE", lock.bindList)
                intent.putExtra("KEY_MID", lock.mid)
                activity.startActivity(intent)
            }

        }
    }

}
