/*
 * Plain holder pairing an int mid with a phone number and a flag for whether the entry is in use,
 * exposed through getters and setters.
 */
package com.sollavia.kps.model;

/**
 * Lock Binding
 */

public class MyBind {

    private int mid;
    private String phoneNumber;
    private boolean isUsed;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
