/*
 * Runnable that runs one of three actions chosen by type, casting first and second per case:
 * enabling TX notification for a GATT device, ending the add-lock scan with a status message, or
 * handling the result of switching a device into DFU mode. Casts throw if the arguments don't
 * match the type, and other types do nothing.
 */
package app.task

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.ble.BleService
import com.sollavia.kps.databinding.ActivityAddLock3Binding
import com.sollavia.kps.databinding.ActivityBleDfuBinding
import com.sollavia.kps.device.activity.AddNewLockActivity3
import com.sollavia.kps.device.dfu.DfuActivity
import com.sollavia.kps.event.ToDfuModelResultEvent

// 按 type 选择要执行的任务
internal class TaskRunnable(
    private val first: Any,
    private val second: Any,
    private val type: Int
) : Runnable {
    @SuppressLint("SetTextI18n")
    override fun run() {
        when (type) {
            // Type 1: first is the BleService and second the BluetoothGatt whose device address
            // selects the connection.
            1 -> (first as BleService).enableTXNotification((second as BluetoothGatt).device.address)
            2 -> {
                (first as AddNewLockActivity3).apply {
                    // Type 2 stops the timer, retries and scan before showing second as the state
                    // text.
                    cancelTimer()
                    retryEnabled = false
                    bleScanner!!.stopScan(scanCallback)
                    (binding as ActivityAddLock3Binding).tvState.text = second as String
                    // The BLE link is dropped only when no lock was found and the message isn't
                    // the bind-success string; disconnect comes before close.
                    if (!lockFound && second != getString(R.string.bind_success)) {
                        bleService!!.disconnect(currentLock!!.lockBleMac)
                        bleService!!.close(currentLock!!.lockBleMac)
                    }
                    (binding as ActivityAddLock3Binding).ivLoading.clearAnimation()
                    (binding as ActivityAddLock3Binding).ivLoading.visibility = View.INVISIBLE
                }
            }

            3 -> {
                (first as DfuActivity).apply {
                    dismissOperateDialog()
                    var msg: String
                    // Type 3: on success dfuRunning is set before startDfuService; on failure the
                    // message depends on whether the device was scanned, and the upload UI is
                    // reset.
                    if ((second as ToDfuModelResultEvent).isSuccessed) {
                        msg = getString(R.string.to_dfu_model_success)
                        dfuRunning = true
                        startDfuService()
                    } else {
                        dfuRunning = false
                        msg =
                            if (second.isScaned) getString(R.string.operate_failed) else getString(
                                R.string.device_not_find
                            )
                        (binding  as ActivityBleDfuBinding).apply {
                            progressbarFile.visibility = View.INVISIBLE
                            tvUploading.text = null
                            tvUploading.visibility = View.INVISIBLE
                            tvProgress.visibility = View.INVISIBLE
                            tvProgress.text = null
                            layoutSelectFile.isEnabled = true
                            btnStartDfu.setText(R.string.start_dfu)
                        }
                    }
                    // Both branches end by showing msg as a toast.
                    showToast(msg)
                }
            }
        }
    }
}
