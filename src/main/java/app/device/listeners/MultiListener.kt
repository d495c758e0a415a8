package app.device.listeners

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.view.View
import com.contrarywind.listener.OnItemSelectedListener
import com.sollavia.kps.device.activity.MessageActivity
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.activity.SelectTimeActivity
import com.sollavia.kps.event.SyncMessageStartEvent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.a_2
import org.greenrobot.eventbus.EventBus

/**
 * One object serves three callbacks, and each casts target differently. An instance only works for
 * the callback whose target type it was built with.
 */
class MultiListener(val target: Any, val action: Int) : OnItemSelectedListener, OnRefreshListener, a_2.f_2 {

    override fun onItemSelected(index: Int) {
        with(target as MessageActivity) {
            binding.wheelTimeType.visibility = View.GONE
            binding.layoutDownloadAll.visibility = View.VISIBLE
            // Reselecting the same filter does nothing, except index 5, which always reopens the
            // custom time picker with request code 1.
            if (timeFilterIndex != index || timeFilterIndex == 5) {
                timeFilterIndex = index
                if (index == 5) {
                    startActivityForResult(Intent(this, SelectTimeActivity::class.java), 1)
                } else {
                    updateTimeText(true)
                }
            }
        }
    }

    override fun a(callbacks: BleManagerCallbacks) {
        when (action) {
            // With action 2 the target is a BluetoothDevice. With any other action it is a
            // BluetoothGatt, whose device is reported as unsupported.
            2 -> callbacks.onDeviceConnecting(target as BluetoothDevice)
            else -> callbacks.onDeviceNotSupported((target as BluetoothGatt).device)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        with(target as OperateActivity) {
            if (mLock != null) {
                // A sync is requested only over a UART link. Otherwise the refresh ends at once,
                // marked as failed.
                if (mLock!!.isUartConnected) {
                    val eventBus = EventBus.getDefault()
                    eventBus.post(SyncMessageStartEvent(mLock!!.lockBleMac))
                } else {
                    binding.refreshLayout.finishRefresh(false)
                }
            }
        }
    }

}
