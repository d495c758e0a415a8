/*
 * Switch listener that saves the auto-sync setting as KEY_SYNCHRONIZE_AUTO in the fragment's
 * preferences, which must be non-null.
 */
package app.listeners.settings

import android.widget.CompoundButton
import com.sollavia.kps.settings.MySettingsFragment

class SettingsSyncSwitchListener(private val settingsFragment: MySettingsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        with(settingsFragment) {
            sharedPreferences!!.edit().putBoolean("KEY_SYNCHRONIZE_AUTO", isChecked).apply()
        }

    }
}
