/*
 * Implements four unrelated listener interfaces in one class. Each callback casts target to a
 * different screen, so an instance works only for the interface whose screen it was built with.
 * Shake, pull-to-refresh, wheel selection and permission results each act on that one screen.
 */
package app.device.listeners

import android.Manifest
import android.content.Context
import android.hardware.SensorEvent
import android.os.Vibrator
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.contrarywind.listener.OnItemSelectedListener
import com.sollavia.kps.R
import com.sollavia.kps.device.MyDevicesFragment
import com.sollavia.kps.device.activity.AddNewLockActivity2
import com.sollavia.kps.device.activity.MessageActivity
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.listener.ShakeSensor
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.permissionx.guolindev.callback.RequestCallback

class CallbackListener(val target: Any) : ShakeSensor.OnShakeListener,
    SwipeRefreshLayout.OnRefreshListener, RequestCallback, OnItemSelectedListener {

    override
    fun onShakeComplete(event: SensorEvent) {
        val activity = target as OperateActivity
        LogUtil.d(activity.TAG, "onShakeComplete: $event")
        if (activity.binding.refreshLayout.isRefreshing) {
            // 正在刷新，什么都不做
        } else {
            val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // isWaiting is set before the toggle, so later shakes are ignored while it stays true.
            // With no current lock nothing happens, and a disconnected lock only shows a toast.
            if (!activity.isWaiting && activity.currentLock != null) {
                if (activity.currentLock!!.isUartConnected) {
                    vibrator.vibrate(200)
                    activity.isWaiting = true
                    activity.onLayoutOnOffClick()
                } else {
                    activity.showToast(R.string.Bluetooth_Disconnected)
                }
            }
        }
    }

    override fun onRefresh() {
        val fragment = target as MyDevicesFragment
        val binding = fragment.binding!!
        // The spinner stops at once, before the dialog check and the state refresh run.
        binding.refreshLayout.isRefreshing = false
        fragment.checkAuthorizeTimeDialog()
        fragment.refreshLockStates()
    }

    override fun onItemSelected(index: Int) {
        val activity = target as MessageActivity
        val b = activity.binding
        b.wheelType.visibility = View.GONE
        b.layoutDownloadAll.visibility = View.VISIBLE
        // The wheel always closes, but the filter and its text update only when a different index
        // is picked.
        if (activity.typeFilterIndex != index) {
            activity.typeFilterIndex = index
            activity.updateTypeText(true)
        }
    }

    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        val activity = target as AddNewLockActivity2
        // imei is read only when every requested permission was granted. Otherwise each denied
        // permission gets its own toast, so both toasts can appear.
        if (allGranted) {
            activity.imei = MyUtil.getImei(activity)
        } else {
            if (deniedList.contains(Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(activity, "无法获取IMEI", Toast.LENGTH_SHORT).show()
            }
            if (deniedList.contains(Manifest.permission.CAMERA)) {
                Toast.makeText(activity, "相机功能不可用", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
