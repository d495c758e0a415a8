/*
 * Holds an address string and a byte array, both set by the constructor and replaceable through
 * setters.
 */
package com.sollavia.kps.event;

public class SetTemporaryPasswordTimeEvent {
    private String address;
    /**
     * The array reference is stored and returned without a copy, so a change through either side
     * shows in both.
     */
    private byte[] time;
    public SetTemporaryPasswordTimeEvent(String address, byte[] time) {
        this.address = address;
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getTime() {
        return time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTime(byte[] time) {
        this.time = time;
    }
}
