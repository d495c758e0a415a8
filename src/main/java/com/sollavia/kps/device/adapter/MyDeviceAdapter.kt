/*
 * Binds each MyLock to a device row with its name, address and connection/lock state. Connected
 * locks show red for locked and green for unlocked. Disconnected locks show a gray badge with the
 * Bluetooth-disconnected text and no lock icon.
 */
package com.sollavia.kps.device.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollavia.kps.R
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.util.MyUtil

class MyDeviceAdapter(data:MutableList<MyLock>?) : BaseQuickAdapter<MyLock, BaseViewHolder>(
        R.layout.list_item_device, data
) {
    override fun convert(helper: BaseViewHolder, item: MyLock) {
        // This writes into the list's own MyLock object on every bind. Locks that fail
        // isJapanOrGrangeLock therefore always read as locked, both here and for any other code
        // holding the same object.
        if(!MyUtil.isJapanOrGrangeLock(item)) {
            item.isLocked = true
        }
        helper.setText(R.id.tvName, item.lockName)
                .setText(R.id.tvHouseAddress, item.houseAddress)
        // isLocked drives four views together, the badge, text, text colour and icon, so they stay
        // consistent. When not connected, isLocked is ignored entirely.
        if (item.isUartConnected) {
            helper.setBackgroundResource(R.id.layoutState, if (item.isLocked) R.drawable.ic_oval_red else R.drawable.ic_oval_green)
                    ?.setText(R.id.tvState, if (item.isLocked) R.string.Locked else R.string.Unlocked)
                    ?.setTextColorRes(R.id.tvState, if (item.isLocked) R.color.app_color_red else R.color.app_color_green)
                    ?.setGone(R.id.ivState, false)
                    ?.setImageResource(R.id.ivState, if (item.isLocked) R.drawable.ic_lock_red else R.drawable.ic_lock_green)
        } else {
            // The icon is hidden here and re-shown in the connected branch, which keeps recycled
            // rows from keeping a stale icon.
            helper.setBackgroundResource(R.id.layoutState, R.drawable.ic_oval_gray)
                    ?.setText(R.id.tvState, R.string.Bluetooth_Disconnected)
                    ?.setTextColorRes(R.id.tvState, R.color.text_color_blue)
                    ?.setGone(R.id.ivState, true)
        }
    }

}
