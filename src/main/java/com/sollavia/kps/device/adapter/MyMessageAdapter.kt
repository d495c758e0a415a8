/*
 * Binds each message entry to a row showing who acted, when, the message type text and a type
 * icon, plus an optional delete checkbox. The actor label is built from the message's user when
 * one exists. Otherwise it falls back to text carried by bind/unbind or OTA messages. Timestamps
 * use the replaceable simpleDateFormat. Each bind restores the checkbox from the entry's isChecked
 * flag and attaches a MessageCheckChangeListener built from this adapter and the row's holder.
 */
package com.sollavia.kps.device.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import app.message.MessageCheckChangeListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollavia.kps.R
import com.sollavia.kps.device.bean.MyMessageEntity
import com.sollavia.kps.model.MessageType
import com.sollavia.kps.model.MessageTypeConverter
import com.sollavia.kps.model.UserPermissionConverter
import com.sollavia.kps.model.UserType
import com.sollavia.kps.model.UserTypeConverter
import com.sollavia.kps.util.MyUtil
import java.text.SimpleDateFormat

class MyMessageAdapter(var simpleDateFormat: SimpleDateFormat, var checkedChangeListener: CompoundButton.OnCheckedChangeListener) : BaseQuickAdapter<MyMessageEntity, BaseViewHolder>(
        R.layout.list_item_message, null
) {

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Only rows bound after this call use the new format. The setter triggers no refresh, so rows
     * already on screen keep the old text until they are rebound.
     */
    fun setTimeFormat(simpleDateFormat: SimpleDateFormat) {
        this.simpleDateFormat = simpleDateFormat
    }

    override fun convert(helper: BaseViewHolder, item: MyMessageEntity) {
        val user = item.message.myUser
        // With no user, bind/unbind and OTA messages show their own text. Every other type clears
        // the field, so a recycled row does not keep a previous name.
        if (user == null) {
            if (item.message.type == MessageType.MESSAGE_TYPE_UNBIND || item.message.type == MessageType.MESSAGE_TYPE_BIND) {
                helper.setText(R.id.tvUserName, item.message.bindUnbindMessage)
            } else if (item.message.type == MessageType.MESSAGE_KA_BA_OTA) {
                helper.setText(R.id.tvUserName, item.message.otaMessage)
            } else {
                helper.setText(R.id.tvUserName, null)
            }

        } else {
            val userName = user.userName
            // The branches are checked in order, and every one appends the permission in
            // parentheses. A non-empty name wins. Temp-password and normally-open-mode users show
            // only their type label. A Bluetooth user whose number equals the lock's mid shows
            // "Me".
            if (!TextUtils.isEmpty(userName)) {
                helper.setText(R.id.tvUserName, userName + "(" + UserPermissionConverter.userPermissionToString(context, user.permission) + ")")
            } else if (user.type == UserType.USER_TYPE_TEMP_PASSWORD || user.type == UserType.USER_TYPE_NORMALLY_OPEN_MODE) {
                helper.setText(R.id.tvUserName, UserTypeConverter.userTypeToString(context, user.type) + "(" + UserPermissionConverter.userPermissionToString(context, user.permission) + ")")
            } else if (user.type == UserType.USER_TYPE_BLUETOOTH && user.userNumber == item.message.myLock.mid) {
                helper.setText(R.id.tvUserName, context.getString(R.string.Me) + "(" + UserPermissionConverter.userPermissionToString(context, user.permission) + ")")
            } else if (MyUtil.isJapanLock(item.message.myLock) && item.message.type == MessageType.MESSAGE_TYPE_OPEN_DOOR && user.type == UserType.USER_TYPE_PUSH_BUTTON) {
                helper.setText(R.id.tvUserName, UserTypeConverter.userTypeToString(context, user.type) + "(" + UserPermissionConverter.userPermissionToString(context, user.permission) + ")")
            } else {
                // Fallback, for example type label "X", permission "Y", number 7 gives "X(Y) - 7".
                helper.setText(R.id.tvUserName, (UserTypeConverter.userTypeToString(context, user.type) + "(" + UserPermissionConverter.userPermissionToString(context, user.permission) + ")" + " - " + user.userNumber))
            }
        }
        helper.setText(R.id.tvTime, simpleDateFormat.format(item.message.date))
                .setText(R.id.tvType, MessageTypeConverter.messageTypeToString(context, item.message.type))
                .setImageResource(R.id.ivType, when (item.message.type) {
                    MessageType.MESSAGE_TYPE_OPEN_DOOR -> R.drawable.ic_kaba_unlock
                    MessageType.MESSAGE_TYPE_CLOSE_DOOR -> R.drawable.ic_kaba_lock
                    MessageType.MESSAGE_TYPE_ADD_USER -> R.drawable.ic_kaba_add_user
                    MessageType.MESSAGE_TYPE_DELETE_USER, MessageType.MESSAGE_TYPE_CLEAR_USER -> R.drawable.ic_kaba_remove_user

                    MessageType.MESSAGE_TYPE_PASSWORD_ERROR, MessageType.MESSAGE_TYPE_XIESHE, MessageType.MESSAGE_TYPE_FANGQIAO, MessageType.MESSAGE_TYPE_LOW_PRESSURE, MessageType.MESSAGE_TYPE_XIEPO -> R.drawable.ic_kaba_warning
                    MessageType.MESSAGE_KA_BA_OTA -> R.drawable.ic_message_ota
                    else -> R.drawable.ic_kaba_message
                })
                .setVisible(R.id.checkBox_delete, item.isShowCheck)
        // The checkbox is set on every bind because views are recycled and would otherwise show
        // another entry's state. A fresh listener then replaces whatever an earlier binding
        // attached.
        val cb = helper.getView<View>(R.id.checkBox_delete) as CheckBox
        cb.isChecked = item.isChecked
        cb.setOnCheckedChangeListener(MessageCheckChangeListener(this, helper))
    }
}
