/*
 * Carries a MyLock and a boolean flag, both replaceable through setters after construction.
 */
package com.sollavia.kps.event;

import com.sollavia.kps.model.MyLock;

public class EventOnOff {
    private boolean on;
    private MyLock lock;

    /**
     * The lock comes first and the flag second, the reverse of the field order.
     */
    public EventOnOff(MyLock lock, boolean on) {
        this.lock = lock;
        this.on = on;
    }

    public MyLock getLock() {
        return lock;
    }

    public boolean isOn() {
        return on;
    }

    public void setLock(MyLock lock) {
        this.lock = lock;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
