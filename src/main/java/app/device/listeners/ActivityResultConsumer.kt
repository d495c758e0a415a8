/*
 * Handles an RxJava event for one of four screens, chosen by the action number given at
 * construction, with each branch casting the activity to the type it expects. Action 0 opens name
 * editing from device info, 1 returns a non-empty address, 2 shares a generated code as text
 * through the system chooser, and any other number returns a checked start and end date. The
 * emitted value is never read.
 */
package app.device.listeners

import android.app.Activity
import android.content.Intent
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.device.activity.EditAddressActivity
import com.sollavia.kps.device.activity.EditNameActivity
import com.sollavia.kps.device.activity.GenerateCodeActivity
import com.sollavia.kps.device.activity.SelectTimeActivity
import io.reactivex.functions.Consumer

class ActivityResultConsumer (private val activity: BaseActivity<*>,
                              private val action: Int) : Consumer<Any?> {

  override fun accept(t: Any?) {
    when (action) {
      0 -> {
        activity as DeviceInfoActivity
        val intent = Intent(activity, EditNameActivity::class.java)
        intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", activity.lock!!.lockName)
        // The activity is started for a result under requestCodeFirst, so the edited name comes
        // back to this activity's result handling under that code.
        activity.startActivityForResult(intent, activity.requestCodeFirst)
      }
      1 -> {
        activity as EditAddressActivity
        // Only an empty field is refused. Whitespace-only text passes and is returned as typed.
        if (activity.binding.etAddress.text.isEmpty()) {
          activity.showToast(R.string.House_Address_Null)
        } else {
          val intent = Intent()
          intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", activity.binding.etAddress.text.toString())
          activity.setResult(Activity.RESULT_OK, intent)
          activity.finish()
        }
      }
      2 -> {
        activity as GenerateCodeActivity
        val text = """
                ${activity.mLock.lockName}${activity.getString(R.string.share)}
                ${activity.getString(R.string.create_key)}:${activity.binding.tvCode.text}
                ${activity.getString(R.string.Start_Time)}${activity.binding.tvStartTime.text}
                ${activity.getString(R.string.Valid_Period)}:${activity.binding.spinnerValidPeriod.text}
                ${activity.getString(R.string.Share_Key_Tip_2)}
                """.trimIndent()
        // The longer text, with Share_Key_Tip_1 before Share_Key_Tip_2, is used only when key1
        // starts with 2 followed by 0 or 1. For example, key1 [2, 1, ...] gets it, while [2, 3,
        // ...] or [1, 0, ...] gets the plain text.
        val shareText = if(activity.mLock.key1[0].toInt() == 2 && activity.mLock.key1[1].toInt() == 0
            || activity.mLock.key1[0].toInt() == 2 && activity.mLock.key1[1].toInt() == 1) {
          """
                ${activity.mLock.lockName}${activity.getString(R.string.share)}
                ${activity.getString(R.string.create_key)}:${activity.binding.tvCode.text}
                ${activity.getString(R.string.Start_Time)}${activity.binding.tvStartTime.text}
                ${activity.getString(R.string.Valid_Period)}:${activity.binding.spinnerValidPeriod.text}
                ${activity.getString(R.string.Share_Key_Tip_1)}
                ${activity.getString(R.string.Share_Key_Tip_2)}
                """.trimIndent()
        } else {
          text
        }
        //分享
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
      }
      else -> {
        activity as SelectTimeActivity
        // Both dates must be set and the start must be strictly earlier than the end, so equal
        // timestamps are rejected too.
        if (activity.startDate == null || activity.endDate == null || activity.startDate!!.time >= activity.endDate!!.time) {
          activity.showToast(activity.getString(R.string.time_error))
        } else {
          val intent = Intent()
          intent.putExtra("KEY_START_TIME", activity.startDate)
          intent.putExtra("KEY_END_TIME", activity.endDate)
          activity.setResult(Activity.RESULT_OK, intent)
          activity.finish()
        }
      }
    }
  }
}
