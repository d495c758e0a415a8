/*
 * Wraps one MyLock, set in the constructor and read through getmLock; there is no setter.
 */
package com.sollavia.kps.event;

import com.sollavia.kps.model.MyLock;

public class ShakeEvent {
    private MyLock mLock;

    public ShakeEvent(MyLock mLock) {
        this.mLock = mLock;
    }

    public MyLock getmLock() {
        return mLock;
    }
}
