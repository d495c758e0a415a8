/*
 * Runs on each scan timer tick. If the adapter holds locks but refreshLockStates reports none
 * scanned, it restarts the scan while Bluetooth is enabled. It then schedules FragmentRunnable
 * kind 1, which stops the scan after readTimeout milliseconds.
 */
package com.sollavia.kps.device

import com.sollavia.kps.MainActivity
import com.sollavia.kps.util.LogUtil
import rx.functions.Action1

class ScanTimerAction(
  private val fragment: MyDevicesFragment
) : Action1<Any?> {
  override fun call(o: Any?) {
    // 是否搜到设备
    val scanned = fragment.refreshLockStates()
    if (fragment.adapter!!.data.size != 0 && !scanned) {
      try {
        // 打开蓝牙权限
        if (fragment.bluetoothAdapter != null && fragment.bluetoothAdapter!!.isEnabled) {
          LogUtil.e(fragment.TAG, "call--333: ")
          // 权限
          (fragment.activity as MainActivity).getPermissionBleResult(RestartScanTask(fragment))
        }
        fragment.handler!!.postDelayed(FragmentRunnable(fragment, 1), fragment.readTimeout.toLong())
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
}
