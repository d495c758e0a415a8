/*
 * Reacts to a checkbox or switch toggle in one of two activities, chosen by action. With 0 it
 * copies the new state to every message item's checked flag; with any other value it stores the
 * state as the fingerprint-login preference. Each branch casts activity, so the activity passed in
 * must match the action.
 */
package app.device.listeners

import android.widget.CompoundButton
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.MessageActivity
import com.sollavia.kps.settings.activity.SetExpressLoginActivity

class CheckChangeListener(private val activity: BaseActivity<*>, private val action: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (action) {
            0 -> {
                with(activity as MessageActivity) {
                    // Each flag, when set, absorbs one toggle and is then cleared. Only a toggle
                    // with neither flag set rewrites all items.
                    if (userUnchecked) {
                        userUnchecked = false
                    } else {
                        if (userChecked) {
                            userChecked = false
                        } else {
                            for (data in messageAdapter.data) {
                                data.isChecked = isChecked
                            }
                            messageAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            else -> {
                with(activity as SetExpressLoginActivity) {
                    sharedPreferences!!.edit().putBoolean("KEY_USE_FINGERPRINT", isChecked).apply()
                }
            }
        }
    }
}
