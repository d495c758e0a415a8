package com.sollavia.kps.device

import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.model.MyLock
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

/**
 * Posts a refresh event once the lock has been updated.
 */
class RefreshLockCallback: Action1<MyLock> {
    /**
     * The updated lock is ignored, and only the event signals that something changed.
     */
    override fun call(t: MyLock?) {
        EventBus.getDefault().post(RefreshLockEvent())
    }
}
