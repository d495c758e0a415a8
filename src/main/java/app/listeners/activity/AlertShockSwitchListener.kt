/*
 * Switch listener that saves the checked state under KEY_SHOCK in the activity's preferences;
 * apply() writes asynchronously, and sharedPreferences must be non-null.
 */
package app.listeners.activity

import android.widget.CompoundButton
import com.sollavia.kps.settings.activity.SetAlertSoundActivity

class AlertShockSwitchListener(private val activity: SetAlertSoundActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        with(activity) {
            // 震动开关
            sharedPreferences!!.edit().putBoolean("KEY_SHOCK", isChecked).apply()
        }
    }
}
