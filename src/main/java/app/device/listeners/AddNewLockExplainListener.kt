/*
 * When a permission request calls for an explanation, shows the add-lock screen's permission tip
 * dialog, ignoring the scope and the denied list.
 */
package app.device.listeners

import com.sollavia.kps.device.activity.AddNewLockActivity2
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope

class AddNewLockExplainListener(private val activity: AddNewLockActivity2) : ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, deniedList: List<String?>) {
        activity.showPermissionTipDialog()
    }
}
