package com.sollavia.kps.device

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.R
import com.sollavia.kps.model.MyLock

/**
 * kind decides both casts: 0 is fragment and MyLock, 1 is fragment and Intent.
 */
class DeviceTaskRunnable(private val target: Any, private val value: Any, private val kind: Int) :
  Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val fragment = target as MyDevicesFragment
        val lock = value as MyLock
        // While a prompt is showing no second one is stacked; otherwise a new dialog is built so
        // that its Delete action acts on this lock.
        if (fragment.materialDialog?.isShowing != true) { // 解绑
          fragment.materialDialog = MaterialDialog(fragment.requireContext()).show {
            title(R.string.app_unbind_title)
            message(text = fragment.getString(R.string.app_unbind_content, lock.lockName))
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
    }
  }

}
