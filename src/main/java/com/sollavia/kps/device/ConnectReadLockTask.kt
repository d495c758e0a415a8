/*
 * Connects the fragment's bleService to the given lock when invoked; this throws if bleService is
 * null.
 */
package com.sollavia.kps.device

import com.sollavia.kps.model.MyLock

class ConnectReadLockTask(
  private val fragment: MyDevicesFragment,
  private val lock: MyLock
) : () -> Unit {
  override fun invoke() {
    fragment.bleService!!.connect(lock)
  }
}
