/*
 * Click listener that closes the operate screen by calling finish on every click.
 */
package app.device.listeners

import android.view.View
import com.sollavia.kps.device.activity.OperateActivity

class FinishClickListener(private val activity: OperateActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
