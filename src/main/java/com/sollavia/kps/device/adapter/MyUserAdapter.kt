/*
 * Lists lock users by name, number and permission. The Bluetooth user whose number equals mBleMid
 * is this phone's own entry, and it is labelled "Me" when it has no name.
 */
package com.sollavia.kps.device.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollavia.kps.R
import com.sollavia.kps.model.MyUser
import com.sollavia.kps.model.UserPermissionConverter
import com.sollavia.kps.model.UserType

class MyUserAdapter(var mBleMid: Int) : BaseQuickAdapter<MyUser, BaseViewHolder>(R.layout.list_item_user_list, null) {
    override fun convert(helper: BaseViewHolder, item: MyUser) {
        // A null name shows the unknown placeholder. It may be replaced below.
        helper.setText(R.id.name, item.userName ?: context.getString(R.string.name_unknown))
                .setText(R.id.userNumber, "" + item.userNumber)
                .setText(R.id.userPermission, UserPermissionConverter.userPermissionToString(context, item.permission))
        // Both conditions are needed because user numbers alone may repeat across user types. For
        // example, with mBleMid 2, a Bluetooth user 2 named null shows "Me", while a keypad user 2
        // keeps the unknown label.
        val user = item.type == UserType.USER_TYPE_BLUETOOTH && item.userNumber == mBleMid
        if (user) {
            helper.setText(R.id.name, item.userName ?: context.getString(R.string.Me))
        }
    }

}
