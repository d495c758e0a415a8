/*
 * Kind 0 refreshes the adapter list. Any other kind queues StopScanTask through MainActivity, but
 * only while Bluetooth is enabled.
 */
package com.sollavia.kps.device

import com.sollavia.kps.MainActivity
import com.sollavia.kps.util.LogUtil

class FragmentRunnable(private val fragment: MyDevicesFragment, private val kind: Int) :
  Runnable {
  override fun run() {
    when (kind) {
      0 -> fragment.adapter?.notifyDataSetChanged()
      else -> {
        if (fragment.bluetoothAdapter != null && fragment.bluetoothAdapter!!.isEnabled) {
          LogUtil.e(fragment.TAG, "call--222: ")
          // 权限
          (fragment.activity as MainActivity).getPermissionBleResult(StopScanTask(fragment))
        }
      }
    }
  }

}
