/*
 * Pairs an address string with an int, both set by the constructor and replaceable through
 * setters.
 */
package com.sollavia.kps.event;

public class UnBindEvent {
    private String address;
    /**
     * Stored exactly as passed, with no range check.
     */
    private int unBindMid;

    public UnBindEvent(String address, int unBindMid) {
        this.address = address;
        this.unBindMid = unBindMid;
    }

    public String getAddress() {
        return address;
    }

    public int getUnBindMid() {
        return unBindMid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUnBindMid(int unBindMid) {
        this.unBindMid = unBindMid;
    }
}
