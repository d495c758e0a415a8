/*
 * Holds app-wide constants: string keys for stored settings, Bluetooth UUIDs, a timestamp format,
 * device name strings and two authorization time spans. SetTimeFormatActivity reads its time
 * format key from shared preferences. The two spans are in milliseconds, 1095 and 30 days times
 * 86,400,000 ms per day. Two mutable privacy flags are also kept here and start as false in each
 * process.
 */
package com.sollavia.kps.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

object Constant {
    const val KEY_SHOCK = "KEY_SHOCK"

    const val KEY_VOICE = "KEY_VOICE"

    const val ADMIN_MID = 0

    const val KEY_APP_LOCK_START_TIME = "KEY_APP_LOCK_START_TIME"

    // 密码
    const val KEY_PASS_CODE = "KEY_PASS_CODE"

    // 是否需要创建
    const val KEY_NEED_CREATE_NOTIFICATION_CHANNEL = "KEY_NEED_CREATE_NOTIFICATION_CHANNEL"

    const val KEY_NOTIFICATION_CHANNEL = "KEY_NOTIFICATION_CHANNEL"

    // 是否开启了自动同步
    const val KEY_SYNCHRONIZE_AUTO = "KEY_SYNCHRONIZE_AUTO"

    // 开启密码解锁
    const val KEY_USE_PASS_CODE = "KEY_USE_PASS_CODE"

    // 开启指纹解锁
    const val KEY_USE_FINGERPRINT = "KEY_USE_FINGERPRINT"

    // 开启手势解锁
    const val KEY_USE_GUETURE = "KEY_UES_GUETURE"

    const val KEY_GESTURE = "KEY_GESTURE"

    // 已读协议
    const val KEY_IS_READ_PROTOCOL = "KEY_IS_READ_PROTOCOL"

    // 是否注册
    const val KEY_IS_REGISTER = "KEY_IS_REGISTER"

    val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    const val COUNTRY = "COUNTRY"



    val SERVICE_UUID: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca99")
    val WRITE_CHAR_UUID: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca99")
    val NOTIFY_CHAR_UUID: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca99")

    /**
     * Twelve digits, two each for year, month, day, hour, minute and second; the fixed US locale
     * keeps the output independent of the device language.
     */
    @JvmField
    val TIME_READ_FORMAT = SimpleDateFormat("yyMMddHHmmss", Locale.US)

    const val KEY_ACCOUNT_INFO = "KEY_ACCOUNT_INFO"
    const val NAME_QR_CODE_HISTORY = "NAME_QR_CODE_HISTORY"
    const val KEY_SHARE_CODE_HISTORY = "KEY_SHARE_CODE_HISTORY"

    const val KEY_TIME_FORMAT_STRING = "KEY_TIME_FORMAT_STRING"

    var PRIVACY_AGREEMENT_1 = false

    var PRIVACY_AGREEMENT_2 = false


    @JvmField
    val DEVICE_NAME_PREFIX = "Doka"

    /**
     * The prefix followed by a fixed eight-character suffix.
     */
    @JvmField
    val DEVICE_NAME_FIX = DEVICE_NAME_PREFIX + "7fffffff"

    @JvmField
    val DEVICE_NAME_2 = "examplelock"

    /** 授权有效时长 */
    const val AUTHORIZE_TIME_EFFECTIVE_TIME = 94608000000 //3年

    /** 授权提示日期 */
    const val AUTHORIZE_TIME_TIP_DATE = 2592000000 //30天

    const val EXTRA_DATA = "com.sollavia.kps.Constant.EXTRA_DATA"
}
