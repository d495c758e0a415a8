package com.sollavia.kps.util

/**
 * Drops the first character and parses the rest: "S12" gives 12; anything else (a KB lock's hex SID) gives the
 * string's own hash, so each lock keeps one notification id.
 */
fun String.sid2Int(): Int {
    return try {
        substring(1).toInt()
    } catch (throwable: Throwable) {
        hashCode()
    }
}
