/*
 * Restarts BLE scanning: it stops the current scan and starts again with the fragment's filters,
 * settings and callback.
 */
package com.sollavia.kps.device

internal class RestartScanTask(private val fragment: MyDevicesFragment) : () -> Unit {
  override fun invoke() {
    fragment.scanner!!.stopScan(fragment.scanCallback)
    fragment.scanner!!.startScan(fragment.filters, fragment.scanSettings, fragment.scanCallback)
  }
}
