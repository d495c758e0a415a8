/*
 * Runs one of five screen actions when an RxJava stream emits, chosen by kind, and each branch
 * casts activity to the screen it needs. Kinds 0 to 3 ignore the emitted value. Every other kind
 * reads it as a radio button id on the time-format screen.
 */
package app.device.listeners

import android.content.Intent
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.activity.SelectTimeActivity
import com.sollavia.kps.event.TimeFormatChangeEvent
import com.sollavia.kps.login.RegisterOneActivity
import com.sollavia.kps.login.RegisterTwoActivity
import com.sollavia.kps.login.SetPassCodeActivity
import com.sollavia.kps.settings.activity.SetTimeFormatActivity
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class SettingsActionConsumer(val activity: BaseActivity<*>, val kind: Int) : Consumer<Any?> {

    override fun accept(o: Any?) {
        when (kind) {
            0 -> (activity as OperateActivity).onLayoutOnOffClick()
            1 -> (activity as SelectTimeActivity).showTimePicker(false)
            2 -> (activity as RegisterOneActivity).finish()
            3 -> {
                val activity = activity as RegisterTwoActivity
                val intent = Intent(activity, SetPassCodeActivity::class.java)
                intent.putExtra("KEY_IS_REGISTER", true)
                activity.startActivity(intent)
            }
            else -> {
                val activity = activity as SetTimeFormatActivity
                var dateFormat: String? = null
                // A null or unlisted id leaves dateFormat null, so nothing is saved and no event
                // is posted.
                when (o as Int?) {
                    R.id.radioButton1 -> dateFormat = activity.getString(R.string.time_format_1)
                    R.id.radioButton2 -> dateFormat = activity.getString(R.string.time_format_2)
                    R.id.radioButton3 -> dateFormat = activity.getString(R.string.time_format_3)
                    R.id.radioButton4 -> dateFormat = activity.getString(R.string.time_format_4)
                }
                if (null != dateFormat) {
                    // 保存到本地
                    activity.sharedPreferences!!.edit().putString(
                        "KEY_TIME_FORMAT_STRING", dateFormat
                    ).apply()
                    // The event is posted after apply, which updates the in-memory preferences at
                    // once, so any handler that reads KEY_TIME_FORMAT_STRING sees the new format.
                    EventBus.getDefault().post(TimeFormatChangeEvent())
                }
            }
        }
    }

}
