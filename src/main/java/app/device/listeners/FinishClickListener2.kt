/*
 * Click handler that just finishes the code list screen it was given.
 */
package app.device.listeners

import android.view.View
import com.sollavia.kps.device.activity.CodeListActivity

class FinishClickListener2(val activity: CodeListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {

        activity.finish()
    }
}
