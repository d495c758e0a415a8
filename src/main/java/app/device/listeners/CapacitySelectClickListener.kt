/*
 * Click handler that acts on one of three screens by its integer type: 0 finishes the capacity
 * screen, 1 cancels the time selection screen, and any other value accepts the license agreement
 * through ProtocolAgreeRunnable. The activity is cast in each branch, so a type that does not
 * match throws ClassCastException.
 */
package app.device.listeners

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.CapacityActivity
import com.sollavia.kps.device.activity.SelectTimeActivity
import com.sollavia.kps.protocol.LicenseGuide2DetailActivity
import com.sollavia.kps.protocol.ProtocolAgreeRunnable

class CapacitySelectClickListener(val activity: BaseActivity<*>, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                activity as CapacityActivity
                activity.finish()
            }
            1 -> {
                activity as SelectTimeActivity
                // The result is set before finishing, so a caller that started this screen for a
                // result sees a cancel.
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
            else -> {
                // Each tap posts its own runnable, so repeated taps within 300 ms queue several
                // agree runs.
                activity as LicenseGuide2DetailActivity

                // Posts the agree runnable to the main looper after 300 ms instead of running it
                // now.
                Handler(Looper.getMainLooper()).postDelayed(ProtocolAgreeRunnable(activity), 300)
            }
        }

    }
}
