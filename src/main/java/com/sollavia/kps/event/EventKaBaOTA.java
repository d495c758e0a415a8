/*
 * Pairs a device address string with a boolean flag, both set by the constructor and changeable
 * later through setters.
 */
package com.sollavia.kps.event;

public class EventKaBaOTA {
    private String address;
    private boolean isOTA;

    public EventKaBaOTA(String address, boolean isOTA) {
        this.address = address;
        this.isOTA = isOTA;
    }

    public String getAddress() {
        return address;
    }

    public boolean isOTA() {
        return isOTA;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The parameter is named OTA, so the field is assigned without this.
     */
    public void setOTA(boolean OTA) {
        isOTA = OTA;
    }
}
