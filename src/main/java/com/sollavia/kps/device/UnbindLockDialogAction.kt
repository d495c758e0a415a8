/*
 * Handles the Delete button. It flags the lock as deleted, saves it through the DAO's rx update,
 * and runs RefreshLockCallback on the main thread. It then closes the operate dialog and, when
 * bleService exists, disconnects the lock's MAC.
 */
package com.sollavia.kps.device

import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.model.MyLock
import rx.android.schedulers.AndroidSchedulers

class UnbindLockDialogAction(
  private val lock: MyLock,
  private val fragment: MyDevicesFragment
) : (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) {
    lock.setIsDelete(LOCK_DELETED)
    fragment.myLockDao!!.rx()
      .update(lock)
      // 移到主线程
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(RefreshLockCallback())
    fragment.dismissOperateDialog()

    if (fragment.bleService != null) {
      fragment.bleService!!.disconnect(lock.lockBleMac)
    }
  }

  companion object {
    private const val LOCK_DELETED = 1
  }
}
