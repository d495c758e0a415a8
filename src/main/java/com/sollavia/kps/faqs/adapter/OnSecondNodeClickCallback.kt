/*
 * Lets an adapter report second-level node clicks, with holder, view, node and position, to a
 * host.
 */
package com.sollavia.kps.faqs.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder

interface OnSecondNodeClickCallback {
    fun onSecondNodeClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int)
}
