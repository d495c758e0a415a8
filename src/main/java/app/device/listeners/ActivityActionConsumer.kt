/*
 * Reacts to an emitted RxJava value by running one of four screen actions, chosen by the action
 * number fixed at construction. The emitted value itself is ignored. Each branch casts the
 * activity to the screen type it expects: 0 opens address editing from device info, 1 checks and
 * returns a lock name, 2 asks the lock for its data and opens device info, and any other number
 * opens the start time picker.
 */
package app.device.listeners

import android.app.Activity
import android.content.Intent
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.device.activity.EditAddressActivity
import com.sollavia.kps.device.activity.EditNameActivity
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.activity.SelectTimeActivity
import com.sollavia.kps.event.EventOrder
import com.sollavia.kps.model.DaoSession
import com.sollavia.kps.model.LockOperateType
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.util.MyUtil
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class ActivityActionConsumer(private val activity: BaseActivity<*>,
                             private val action: Int) : Consumer<Any?> {

  override fun accept(t: Any?) {
    when (action) {
      0 -> {
        // Throws ClassCastException if this consumer was built with action 0 for any other screen,
        // and the same holds for each branch.
        activity as DeviceInfoActivity
        val intent = Intent(activity, EditAddressActivity::class.java)
        intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", activity.lock!!.houseAddress)
        activity.startActivityForResult(intent, activity.requestCodeSecond)
      }
      1 -> {
        activity as EditNameActivity
        if (activity.binding.etLockName.text.isEmpty()) {
          activity.showToast(R.string.Lock_Name_edittext_null)
        } else {
          val lockName = activity.binding.etLockName.text.toString()
          //判断锁名是否有重复
          val daoSession: DaoSession = (activity.application as App).daoSession!!
          // Only locks with IsDelete equal to 0 are loaded, so a name held by a deleted lock can
          // be reused.
          val list = daoSession.myLockDao.queryBuilder().where(MyLockDao.Properties.IsDelete.eq(0))
              .list()
          var isSamePassword = false
          // This is an exact, case-sensitive match, and the first hit stops the scan and blocks
          // the name.
          for (item in list) {
            if (item.lockName == lockName) {
              isSamePassword = true
              break
            }
          }
          //没有重复
          if (!isSamePassword) {
            val intent = Intent()
            intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", activity.binding.etLockName.text.toString())
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
          } else {
            activity.showToast(R.string.Lock_Name_Repeat)
          }
        }
      }
      2 -> {
        activity as OperateActivity
        var myLock = activity.currentLock
        if (myLock != null) {
          // The sticky post keeps the lock held by EventBus, so subscribers that register after
          // this point still receive it.
          EventBus.getDefault().postSticky(activity.currentLock)
          //读取锁内部的数据
          val order: ByteArray = MyUtil.getAllLockInfoOrder(myLock)
          // The info order is encrypted with the key derived from this lock before it is posted
          // along with the lock's BLE MAC.
          EventBus.getDefault().post(
              EventOrder(
                  myLock.lockBleMac,
                  LockOperateType.READ_LOCK_INFO,
                  MyUtil.encrypt(order, MyUtil.getTransAesKey(myLock))
              )
          )
          val intent = Intent(activity, DeviceInfoActivity::class.java)
          activity.startActivity(intent)
        }
      }
      else -> {
        activity as SelectTimeActivity
        //获取开始日期
        activity.showTimePicker(true)
      }
    }
  }
}
