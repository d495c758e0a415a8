/*
 * Event holder for a mac string and an isReadAll flag. The one-argument constructor leaves the
 * flag false, and neither field has a setter.
 */
package com.sollavia.kps.event;

public class SyncMessageStartEvent {
    private String mac;
    private boolean isReadAll;

    public SyncMessageStartEvent(String mac) {
        this.mac = mac;
    }

    public SyncMessageStartEvent(String mac, boolean isReadAll) {
        this.mac = mac;
        this.isReadAll = isReadAll;
    }

    public String getMac() {
        return mac;
    }

    public boolean isReadAll() {
        return isReadAll;
    }
}
