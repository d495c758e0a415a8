/*
 * Sets each lock's isUartConnected from bleService.isConnected on its BLE MAC; bleService must be
 * non-null.
 */
package com.sollavia.kps.device

import com.sollavia.kps.model.MyLock

class UpdateConnectedStateTask(
  private val locks: List<MyLock>,
  private val fragment: MyDevicesFragment
) : () -> Unit {
  override fun invoke() {
    for (lockNew in locks) {
      lockNew.isUartConnected = fragment.bleService!!.isConnected(lockNew.lockBleMac)
    }
  }
}
