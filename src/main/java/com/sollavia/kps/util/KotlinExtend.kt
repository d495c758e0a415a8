package com.sollavia.kps.util

/**
 * Drops the first character and parses the rest: "S12" gives 12; anything else gives 0.
 */
fun String.sid2Int(): Int {
    return try {
        substring(1).toInt()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        0
    }
}
