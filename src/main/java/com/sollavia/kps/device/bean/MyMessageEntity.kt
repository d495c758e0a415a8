/*
 * Wraps a message with selection flags, but equality and hash use only the message id and ignore
 * the flags.
 */
package com.sollavia.kps.device.bean

import com.sollavia.kps.model.MyMessage

data class MyMessageEntity(val message: MyMessage, var isShowCheck: Boolean = false, var isChecked: Boolean = false) {
    override fun equals(other: Any?): Boolean {
        if (other is MyMessageEntity) {
            return message.id == other.message.id
        }
        return false
    }

    override fun hashCode(): Int {
        return message.id.hashCode()
    }
}
