package app.device.listeners

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sollavia.kps.device.activity.AddNewLockActivity3

/**
 * The broadcast is local to this app and carries the lock's MAC, with the KEY_IS_BINDING flag
 * always set to true.
 */
class GattNotifyRunnable(val activity: AddNewLockActivity3) : Runnable {

    override fun run() {
        val intent = Intent("com.sollavia.kabalock.UartService.ACTION_GATT_NOTIFY_ENABLE")
        intent.putExtra("com.sollavia.kabalock.UartService.EXTRA_ADDRESS", activity.lockBleMac)
        intent.putExtra(AddNewLockActivity3.KEY_IS_BINDING, true)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

}
