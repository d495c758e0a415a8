/*
 * Event pairing a device address and operation type with optional command bytes.
 */
package com.sollavia.kps.event

import com.sollavia.kps.model.LockOperateType

class EventOrder(
    var address: String,
    var type: LockOperateType,
    var order: ByteArray?
)
