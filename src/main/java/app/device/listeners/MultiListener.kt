/*
 * Serves as the wheel-picker listener for MessageActivity and the pull-to-refresh listener for
 * OperateActivity. Picking a time filter hides the wheel and shows the download-all layout. If the
 * choice changed, or is slot 5, it then launches SelectTimeActivity or refreshes the time text. A
 * refresh posts SyncMessageStartEvent with the lock's BLE address when the lock is UART-connected.
 */
package app.device.listeners

import android.content.Intent
import android.view.View
import com.contrarywind.listener.OnItemSelectedListener
import com.sollavia.kps.device.activity.MessageActivity
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.activity.SelectTimeActivity
import com.sollavia.kps.event.SyncMessageStartEvent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus

/**
 * One object serves two callbacks, and each casts target differently. An instance only works for
 * the callback whose target type it was built with.
 */
class MultiListener(val target: Any, val action: Int) : OnItemSelectedListener, OnRefreshListener {

    override fun onItemSelected(index: Int) {
        with(target as MessageActivity) {
            binding.wheelTimeType.visibility = View.GONE
            binding.layoutDownloadAll.visibility = View.VISIBLE
            // Slot 5 passes even when it is already selected, so a custom range can be picked
            // again. The new index is stored before SelectTimeActivity returns.
            if (timeFilterIndex != index || timeFilterIndex == 5) {
                timeFilterIndex = index
                if (index == 5) {
                    startActivityForResult(Intent(this, SelectTimeActivity::class.java), MessageActivity.REQUEST_CODE_SELECT_TIME)
                } else {
                    updateTimeText(true)
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        with(target as OperateActivity) {
            if (currentLock != null) {
                if (currentLock!!.isUartConnected) {
                    val eventBus = EventBus.getDefault()
                    eventBus.post(SyncMessageStartEvent(currentLock!!.lockBleMac))
                } else {
                    // With no lock or no UART connection, finishRefresh(false) stops the indicator
                    // as failed at once.
                    binding.refreshLayout.finishRefresh(false)
                }
            } else {
                binding.refreshLayout.finishRefresh(false)
            }
        }
    }

}
