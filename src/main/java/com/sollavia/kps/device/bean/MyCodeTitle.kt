package com.sollavia.kps.device.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sollavia.kps.device.adapter.MyCodeHistoryAdapter

/**
 * Section header of the code history list.
 */
class MyCodeTitle(var name: String?) : MultiItemEntity {
    override val itemType: Int
        get() = MyCodeHistoryAdapter.ITEM_TYPE_TITLE
}
