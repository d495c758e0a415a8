/*
 * Wraps a single MyLock, readable and replaceable through its accessors.
 */
package com.sollavia.kps.event;

import com.sollavia.kps.model.MyLock;

public class OperateEvent {
    /**
     * The field is capitalised Lock, so the constructor and setter assign it without this.
     */
    private MyLock Lock;

    public OperateEvent(MyLock lock) {
        Lock = lock;
    }

    public MyLock getLock() {
        return Lock;
    }

    public void setLock(MyLock lock) {
        Lock = lock;
    }
}
