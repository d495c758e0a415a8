package com.sollavia.kps.device.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Section header of the code history list; itemType 0 is MyCodeHistoryAdapter.ITEM_TYPE_TITLE.
 */
class MyCodeTitle(var name: String?) : MultiItemEntity {
    override val itemType: Int
        get() = 0
}
