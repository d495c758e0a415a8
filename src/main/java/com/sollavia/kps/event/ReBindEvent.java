/*
 * Wraps a single MyLock, passed to the constructor and replaceable later through setLock.
 */
package com.sollavia.kps.event;

import com.sollavia.kps.model.MyLock;

public class ReBindEvent {
    private MyLock lock;

    public ReBindEvent(MyLock lock) {
        this.lock = lock;
    }

    public MyLock getLock() {
        return lock;
    }

    public void setLock(MyLock lock) {
        this.lock = lock;
    }
}
