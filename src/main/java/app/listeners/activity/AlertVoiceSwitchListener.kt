/*
 * Switch listener that saves the checked state under KEY_VOICE, then calls
 * createNotificationChannel to build or update the channel; sharedPreferences must be non-null.
 */
package app.listeners.activity

import android.widget.CompoundButton
import com.sollavia.kps.settings.activity.SetAlertSoundActivity

class AlertVoiceSwitchListener(private val activity: SetAlertSoundActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        with(activity) {
            // 音频开关
            sharedPreferences!!.edit().putBoolean("KEY_VOICE", isChecked).apply()
            //这里是为了构建和更新通知通道
            createNotificationChannel(applicationContext)
        }
    }
}
