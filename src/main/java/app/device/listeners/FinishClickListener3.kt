/*
 * Closes the hosting screen on click: action 0 finishes it as an EditAddressActivity, and any
 * other action as a MessageActivity, so a mismatched activity type makes the cast throw.
 */
package app.device.listeners

import android.view.View
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.EditAddressActivity
import com.sollavia.kps.device.activity.MessageActivity

class FinishClickListener3(private val activity: BaseActivity<*>, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                (activity as EditAddressActivity).finish()
            }
            else -> {
                (activity as MessageActivity).finish()
            }
        }
    }
}
