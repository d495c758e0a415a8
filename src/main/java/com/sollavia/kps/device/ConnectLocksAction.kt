/*
 * While Bluetooth is enabled, queues a ConnectLockTask through MainActivity.getPermissionBleResult
 * for each adapter lock that has neither a UART nor an operate connection.
 */
package com.sollavia.kps.device

import com.sollavia.kps.MainActivity
import com.sollavia.kps.util.LogUtil
import rx.functions.Action1

class ConnectLocksAction(
  private val fragment: MyDevicesFragment
) : Action1<Any?> {
  override fun call(o: Any?) {
    if (fragment.bluetoothAdapter != null && fragment.bluetoothAdapter!!.isEnabled) {
      for (lock in fragment.adapter!!.data) {
        // bleService is checked here because ConnectLockTask dereferences it with !!.
        if (!lock.isUartConnected && !lock.isOperateConnected && fragment.bleService != null) {
          LogUtil.e(fragment.TAG, "call--444: ")
          // 权限
          (fragment.activity as MainActivity).getPermissionBleResult(ConnectLockTask(fragment, lock))
        }
      }
    }
  }
}
