/*
 * Possible states of a lock, including out of range and in-progress transitions.
 */
package com.sollavia.kps.device.bean

enum class LockState {
    LOCK_STATE_OUT_OF_RANGE,
    LOCK_STATE_LOCKED,
    LOCK_STATE_LOCKING,
    LOCK_STATE_UNLOCKED,
    LOCK_STATE_UNLOCKING;
}
