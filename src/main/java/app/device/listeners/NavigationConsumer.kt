/*
 * Routes a click-stream emission to one of five navigation steps, chosen by action. Each step
 * casts target to the screen it belongs to, so a wrong target type fails the cast. 0 opens the
 * capacity screen with the lock's capacity, and 1 returns an edited user name. 2 opens area-code
 * selection for a result, 3 continues registration, and any other value opens express-login
 * settings from the settings fragment.
 */
package app.device.listeners

import android.app.Activity
import android.content.Intent
import com.sollavia.kps.R
import com.sollavia.kps.areaCode.AreaCodeActivity
import com.sollavia.kps.device.activity.CapacityActivity
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.device.activity.EditUserNameActivity
import com.sollavia.kps.login.RegisterOneActivity
import com.sollavia.kps.login.RegisterSuccessful
import com.sollavia.kps.login.RegisterThreeActivity
import com.sollavia.kps.login.RegisterTwoActivity
import com.sollavia.kps.settings.MySettingsFragment
import com.sollavia.kps.settings.activity.SetExpressLoginActivity
import com.sollavia.kps.util.FingerPrintUtil
import io.reactivex.functions.Consumer

class NavigationConsumer(val target: Any, val action: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        when (action) {
            0 -> {
                with(target as DeviceInfoActivity) {
                    val intent = Intent(this, CapacityActivity::class.java)
                    intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", lock!!.lockCapacity)
                    startActivity(intent)
                }
            }
            1 -> {
                with(target as EditUserNameActivity) {
                    val text = binding.etUserName.text
                    // An empty name shows a toast and keeps the screen open. Otherwise the name is
                    // returned as RESULT_OK under the EXTRA_DATA key and the screen finishes.
                    if (text.isEmpty()) {
                        showToast(R.string.Name_edittext_null)
                    } else {
                        val intent = Intent()
                        intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", binding.etUserName.text.toString())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
            2 -> {
                with(target as RegisterOneActivity) {
                    // The result comes back to RegisterOneActivity under request code 3.
                    startActivityForResult(Intent(this, AreaCodeActivity::class.java), 3)
                }
            }
            3 -> {
                with(target as RegisterTwoActivity) {
                    // Devices that support fingerprint go to RegisterThreeActivity; all others go
                    // straight to RegisterSuccessful.
                    if (FingerPrintUtil.isSupportFingerprint(this)) {
                        startActivity(Intent(this, RegisterThreeActivity::class.java))
                    } else {
                        startActivity(Intent(this, RegisterSuccessful::class.java))
                    }
                }
            }
            else -> {
                (target as MySettingsFragment).apply {
                    // The fragment's activity serves as the Intent context.
                    startActivity(Intent(activity, SetExpressLoginActivity::class.java))
                }
            }

        }
    }
}
