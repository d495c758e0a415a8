/*
 * Wraps a single MyLock, set by the constructor and replaceable through setLock.
 */
package com.sollavia.kps.event;

import com.sollavia.kps.model.MyLock;

public class NotificationEvent {
    private MyLock lock;

    public NotificationEvent(MyLock lock) {
        this.lock = lock;
    }

    public MyLock getLock() {
        return lock;
    }

    public void setLock(MyLock lock) {
        this.lock = lock;
    }
}
