/*
 * Holds one SyncMessageResult as a mutable event payload; the constructor sets it, and the getter
 * and setter read or replace the same reference.
 */
package com.sollavia.kps.event;

import com.sollavia.kps.message.model.SyncMessageResult;

/**
 * 向锁开始同步消息的中间消息
 */
public class SyncMessageMiddleEvent {

    private SyncMessageResult syncMessageResult;

    public SyncMessageMiddleEvent(SyncMessageResult syncMessageResult) {
        this.syncMessageResult = syncMessageResult;
    }

    public SyncMessageResult getSyncMessageResult() {
        return syncMessageResult;
    }

    public void setSyncMessageResult(SyncMessageResult syncMessageResult) {
        this.syncMessageResult = syncMessageResult;
    }
}
