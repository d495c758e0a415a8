package com.sollavia.kps.device

import android.bluetooth.BluetoothDevice
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.R
import com.sollavia.kps.model.MyLock
import no.nordicsemi.android.ble.Request

/**
 * kind decides both casts: 0 is fragment and MyLock, 1 is fragment and Intent, otherwise Request
 * and BluetoothDevice.
 */
class DeviceTaskRunnable(private val target: Any, private val value: Any, private val kind: Int) :
  Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val fragment = target as MyDevicesFragment
        val lock = value as MyLock
        // An existing dialog is shown again as is, and its Delete action keeps the lock it was
        // built with.
        fragment.materialDialog?.run {
          if (!isShowing) {
            fragment.materialDialog?.show()
          }
        } ?: run { // 解绑
          fragment.materialDialog = MaterialDialog(fragment.requireContext()).show {
            title(R.string.app_unbind_title)
            message(R.string.app_unbind_content)
            positiveButton(R.string.Delete, click = UnbindLockDialogAction(lock, fragment))
            negativeButton(android.R.string.cancel)
          }
        }
      }
      1 -> {
        val fragment = target as MyDevicesFragment
        val intent = value as Intent
        // Failures while handling the intent are only printed, so this runnable does not throw.
        try {
          fragment.resolveReceiver(intent)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      else -> (target as Request).f?.onRequestCompleted(value as BluetoothDevice)
    }
  }

}
