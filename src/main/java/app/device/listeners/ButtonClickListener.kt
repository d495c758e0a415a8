/*
 * Click handler whose integer type picks the screen it acts on. Types 0 and 1 finish their
 * activity, type 2 guards a running firmware upload, and any other value declines the license
 * agreement through ProtocolDeclineRunnable. Each branch casts the stored activity, so a
 * mismatched type throws ClassCastException.
 */
package app.device.listeners

import android.os.Handler
import android.os.Looper
import android.view.View
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.CodeDetailActivity
import com.sollavia.kps.device.activity.EditUserNameActivity
import com.sollavia.kps.device.dfu.DfuActivity
import com.sollavia.kps.protocol.LicenseGuide2DetailActivity
import com.sollavia.kps.protocol.ProtocolDeclineRunnable

class ButtonClickListener(val activity: BaseActivity<*>, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                activity as CodeDetailActivity
                activity.finish()
            }
            1 -> {
                activity as EditUserNameActivity
                activity.finish()
            }
            2 -> {
                activity as DfuActivity
                // While the DFU service runs, the screen stays open and a cancel dialog is shown;
                // otherwise it finishes at once.
                if (activity.isDfuServiceRunning()) {
                    activity.showUploadCancelDialog()
                } else activity.finish()
            }
            else -> {
                // A new Handler is made on every click, so repeated taps queue one decline run
                // each.
                activity as LicenseGuide2DetailActivity

                // Posts the decline runnable to the main looper after 300 ms.
                Handler(Looper.getMainLooper()).postDelayed(ProtocolDeclineRunnable(activity), 300)
            }
        }

    }
}
