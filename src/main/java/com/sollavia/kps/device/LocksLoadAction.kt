/*
 * Applies a freshly loaded lock list to the fragment. It carries scan and connection flags over
 * from the old list and fills each lock's transAesKey. It then queues a UART state update,
 * replaces the adapter data, and checks the authorize time dialog.
 */
package com.sollavia.kps.device

import com.sollavia.kps.MainActivity
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import rx.functions.Action1

class LocksLoadAction(
  private val fragment: MyDevicesFragment,
  private val locks: List<MyLock?>
) : Action1<Any?> {
  override fun call(o: Any?) {
    val newLocks = o as List<MyLock>
    if (fragment.binding!!.refreshLayout.isRefreshing()) {
      fragment.binding!!.refreshLayout.setRefreshing(false)
    }
    /*
     * 已经连接的锁
     */
    for (lockNew in newLocks) {
      // Matching uses MyLock equality, so each new lock copies isScaned and both connection flags
      // from its old match.
      if (locks.contains(lockNew)) {
        val lock = locks[locks.indexOf(lockNew)]
        lockNew.isScaned = lock!!.isScaned
        lockNew.isUartConnected = lock.isUartConnected
        lockNew.isOperateConnected = lock.isOperateConnected
      }
      lockNew.transAesKey = MyUtil.getTransAesKey(lockNew)
      LogUtil.e(fragment.TAG, "call--: " + lockNew.lockType)
    }
    if (newLocks.size > 0) {
      LogUtil.e(fragment.TAG, "call--111: ")
      // 权限
      (fragment.activity as MainActivity).getPermissionBle(UpdateConnectedStateTask(newLocks, fragment))
    }
    // The list is cleared and refilled inside one lock, so code that synchronizes on it never sees
    // a half-replaced list.
    synchronized(fragment.adapter!!.data) {
      fragment.adapter!!.data.clear()
      fragment.adapter!!.addData(newLocks)
    }
    // isFirstLoad is cleared here, so each true value stores the MAC flags once.
    if (fragment.isFirstLoad) {
      fragment.isFirstLoad = false
      for (lock in fragment.adapter!!.data) {
        fragment.sharedPreferences!!.edit()
          .putBoolean(lock.lockBleMac, true).apply()
      }
    }
    fragment.checkAuthorizeTimeDialog()
  }
}
