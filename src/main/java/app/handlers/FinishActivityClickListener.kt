/*
 * Closes the owning activity on a click, with the type code from construction deciding which
 * activity class the owner is cast to; a wrong pairing throws ClassCastException.
 */
package app.handlers

import android.view.View
import com.sollavia.kps.LicenseDetailActivity
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.device.ota.OTAActivity
import com.sollavia.kps.settings.activity.SetExpressLoginActivity

class FinishActivityClickListener(val activity: BaseActivity<*>, val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            TYPE_LICENSE_DETAIL -> (activity as LicenseDetailActivity).finish()
            TYPE_DEVICE_INFO -> (activity as DeviceInfoActivity).finish()
            TYPE_OTA -> (activity as OTAActivity).finish()
            else ->  (activity as SetExpressLoginActivity).finish()
        }
    }

    companion object {
        const val TYPE_LICENSE_DETAIL = 0
        const val TYPE_DEVICE_INFO = 1
        const val TYPE_OTA = 2
    }
}
