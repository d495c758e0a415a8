/*
 * Shows code history as a mixed list where title rows group code rows. Each entity's itemType
 * picks both the layout registered in init and the class that convert casts the item to. Code rows
 * show their expiry time with the shared dateFormat, and the wording and name colour change once a
 * code has expired.
 */
package com.sollavia.kps.device.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollavia.kps.R
import com.sollavia.kps.device.bean.MyCode
import com.sollavia.kps.device.bean.MyCodeTitle
import java.text.SimpleDateFormat

class MyCodeHistoryAdapter(var dateFormat: SimpleDateFormat) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    companion object {
        const val ITEM_TYPE_TITLE = 0
        const val ITEM_TYPE_CODE = 1
    }

    /**
     * These registrations must match the constants returned by the entities' itemType, or rows
     * have no layout to inflate.
     */
    init {
        addItemType(ITEM_TYPE_TITLE, R.layout.list_item_code_title)
        addItemType(ITEM_TYPE_CODE, R.layout.list_item_code)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // The casts assume that type 0 is only returned by MyCodeTitle. Any other type value falls
        // to the else branch and must be a MyCode, or the cast throws ClassCastException.
        if (item.itemType == ITEM_TYPE_TITLE) {
            val title = item as MyCodeTitle
            helper.setText(R.id.tvTitle, title.name)
        } else {
            val code = item as MyCode
            // The same expiredTime is formatted either way; only the format string differs, so an
            // expired code reads as "expired at" rather than "expires at".
            helper.setText(R.id.tvName, code.name)
                    .setText(R.id.tvExpiredTime, if (code.isExpired()) context.getString(R.string.Code_expired_format, dateFormat.format(code.expiredTime)) else context.getString(R.string.Code_expires_format, dateFormat.format(code.expiredTime)))
                    .setTextColorRes(R.id.tvName, if (code.isExpired()) R.color.text_color_black else R.color.colorPrimary)
        }
    }
}
