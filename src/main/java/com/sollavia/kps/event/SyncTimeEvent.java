/*
 * Event holder carrying one address string, which the setter may replace after construction.
 */
package com.sollavia.kps.event;

public class SyncTimeEvent {
    private String address;

    public SyncTimeEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
