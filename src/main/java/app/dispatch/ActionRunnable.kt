/*
 * Runs one deferred UI action, chosen by kind. The payload must be the type that kind casts to, or
 * the cast throws. Any kind outside 0 to 3 does nothing.
 */
package app.dispatch

import android.annotation.SuppressLint
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseFragment
import com.sollavia.kps.device.MyDevicesFragment
import com.sollavia.kps.device.ota.OTAActivity
import com.sollavia.kps.util.LogUtil

class ActionRunnable(val payload: Any, val kind: Int) : Runnable {


    @SuppressLint("NotifyDataSetChanged")
    override fun run() {
        when (kind) {
            0 -> {
                // deferred action
                val action = payload as Function0<*>
                action.invoke()
            }

            1 -> {
                // BaseFragment: operation timed out while the dialog is still showing
                val me = payload as BaseFragment<*>
                // The !! throws NullPointerException if no operate dialog was ever set. The toast
                // appears only while the dialog is still showing.
                val dialog = me.operateDialog!!
                if (dialog.isShowing) {
                    me.dismissOperateDialog()
                    me.showToast(R.string.operate_timeout)
                }
            }

            2 -> {
                // MyDevicesFragment: refresh the device list
                val me = payload as MyDevicesFragment
                me.adapter?.notifyDataSetChanged()
            }

            3 -> {
                // OTAActivity: update finished
                val me = payload as OTAActivity
                LogUtil.d(me.TAG, "otaSucceed: ")
                // The uploading flag is cleared before the UI is reset, and then the start button
                // is relabelled Back.
                me.uploading = false
                me.resetUploadUi()
                me.updateProgress(R.string.dfu_status_completed)
                me.binding.btnStartOTA.setText(R.string.Back)
            }
        }

    }
}
