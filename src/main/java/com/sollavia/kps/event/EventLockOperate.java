/*
 * Pairs a LockOperateType with the MyLock it refers to; both are set only in the constructor and
 * have no setters.
 */
package com.sollavia.kps.event;

import com.sollavia.kps.model.LockOperateType;
import com.sollavia.kps.model.MyLock;

public class EventLockOperate {
    private LockOperateType type;
    private MyLock lock;

    public EventLockOperate(LockOperateType type, MyLock lock) {
        this.type = type;
        this.lock = lock;
    }

    public MyLock getLock() {
        return lock;
    }

    public LockOperateType getType() {
        return type;
    }
}
