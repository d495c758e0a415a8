/*
 * Binds a list of MyQrCode items to list_item_qr_code rows.
 */
package com.sollavia.kps.qrcode

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollavia.kps.R

class MyQrCodeAdapter(data: MutableList<MyQrCode>) :
    BaseQuickAdapter<MyQrCode, BaseViewHolder>(R.layout.list_item_qr_code, data) {


    override fun convert(holder: BaseViewHolder, item: MyQrCode) {
        // Only sid is shown, prefixed with F, so sid "12" reads "F12"; qrCode is not used here.
        holder.setText(R.id.name, "F" + item.sid)
    }
}
