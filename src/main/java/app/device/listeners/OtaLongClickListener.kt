package app.device.listeners

import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil

/**
 * On a long press on the device info screen, reveals the OTA upgrade layout, but only for an admin
 * of a lock that reports OTA support. A toast is shown only when the layout goes from hidden to
 * visible.
 */
class OtaLongClickListener(private val activity: DeviceInfoActivity) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        LogUtil.e(activity.TAG, "isSupportOTA:${activity.lock?.isSupportOTA}")

        val lock = activity.lock!!
        //管理员才能进行OTA升级
        //普通用户不可以点击
        if (MyUtil.isAdmin(lock.mid)) {
            //锁支持OTA升级
            var canSupport = false
            if (lock.isSupportOTA) {
                canSupport = true
            }

            if (canSupport) {
                //ota升级
                if (activity.binding.layoutKaBaOTA.visibility != View.VISIBLE) {
                    activity.binding.layoutKaBaOTA.visibility = View.VISIBLE
                    activity.showToast(activity.getString(R.string.The_lock_firmware_upgrade_operation_is_open))
                }
            }
        }
        // Always consumes the long press, even when nothing was shown, so no click follows it.
        return true
    }
}
