/*
 * Stops the fragment's BLE scan that uses scanCallback.
 */
package com.sollavia.kps.device

internal class StopScanTask(private val fragment: MyDevicesFragment) : () -> Unit {
  override fun invoke() {
    fragment.scanner!!.stopScan(fragment.scanCallback)
  }
}
