/*
 * Renders one row per bound slot, numbered "mid.". It marks the row whose mid equals mMid as the
 * current user and shows an unbind button only where the viewer may remove that slot.
 */
package com.sollavia.kps.device.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollavia.kps.R
import com.sollavia.kps.model.MyBind

class BindListAdapter(var mMid: Int) : BaseQuickAdapter<MyBind, BaseViewHolder>(
        R.layout.list_item_bind_list, null
) {

    override fun convert(helper: BaseViewHolder, item: MyBind) {
        // Unused slots show the Not enabled text and hide both the permission label and the unbind
        // icon. With mMid 0 every used row can be unbound. With mMid 3 only the used row with mid
        // 3 can, and only that row shows tvMe. Slot 0 is labelled admin, all others general.
        helper.setText(R.id.tvMid, item.mid.toString() + ".")
                .setText(R.id.tvPhoneNumber, if (item.isUsed) item.phoneNumber else context.getString(R.string.Not_enabled))
                .setGone(R.id.tvMe, item.mid != mMid)
                .setVisible(R.id.image_unbind, (mMid == 0 || mMid == item.mid) && item.isUsed)
                .setVisible(R.id.tvPermission, item.isUsed)
                .setText(R.id.tvPermission, if (item.mid == 0) R.string.user_permission_admin else R.string.user_permission_general)
    }
}
