/*
 * Click handler that either closes the screen it was built for or moves it on, choosing the action
 * by the integer type it is given. Types 0, 1 and 2 finish their activity. Type 3 clears the first
 * privacy-agreement flag, opens the second license guide and finishes. Any other value finishes an
 * AboutActivity.
 */
package app.device.listeners

import android.content.Intent
import android.view.View
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.BindListActivity
import com.sollavia.kps.device.activity.EditNameActivity
import com.sollavia.kps.device.activity.UserListActivity2
import com.sollavia.kps.protocol.LicenseGuide1DetailActivity
import com.sollavia.kps.protocol.LicenseGuide2DetailActivity
import com.sollavia.kps.settings.activity.AboutActivity
import com.sollavia.kps.util.Constant

class BackClickListener(val activity: BaseActivity<*>, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Each branch casts the stored activity to its expected class first, so a listener
                // whose type does not match its activity throws ClassCastException on click.
                activity as BindListActivity
                activity.finish()
            }
            1 -> {
                activity as EditNameActivity
                activity.finish()
            }
            2 -> {
                activity as UserListActivity2
                activity.finish()
            }
            3 -> {
                activity as LicenseGuide1DetailActivity
                // The flag is cleared before the second guide opens with TYPE_SHARE, and this
                // screen is then finished so it leaves the back stack.
                Constant.PRIVACY_AGREEMENT_1 = false
                val intent = Intent(activity, LicenseGuide2DetailActivity::class.java)
                intent.putExtra(LicenseGuide2DetailActivity.KEY_TYPE, LicenseGuide2DetailActivity.TYPE_SHARE)
                activity.startActivity(intent)
                activity.finish()
            }
            else -> {
                activity as AboutActivity
                activity.finish()
            }
        }
    }


}
