/*
 * Handles the express-login switch. Turning it on with no stored passcode opens
 * SetPassCodeActivity for a result instead of saving. Otherwise the flag is saved and the
 * change-passcode row is shown or hidden.
 */
package app.listeners.activity

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.sollavia.kps.login.SetPassCodeActivity
import com.sollavia.kps.settings.activity.SetExpressLoginActivity

class ExpressLoginSwitchListener(private val activity: SetExpressLoginActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        with(activity) {
            // A missing or empty KEY_PASS_CODE counts as unset; KEY_USE_PASS_CODE stays unchanged
            // on this path.
            if (isChecked && sharedPreferences!!.getString("KEY_PASS_CODE", "") == "") {
                val intent = Intent(this, SetPassCodeActivity::class.java)
                intent.putExtra("KEY_IS_REGISTER", false)
                startActivityForResult(intent, 0)
            } else {
                sharedPreferences!!.edit().putBoolean("KEY_USE_PASS_CODE", isChecked).apply()
                binding.layoutChangePassCode.visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        }
    }
}
