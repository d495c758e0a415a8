/*
 * Bundles a count, a lock MAC string, two flags and an error string, all set by one constructor
 * and each changeable afterwards through its own setter.
 */
package com.sollavia.kps.event;

public class SyncMessageEndEvent {
    /**
     * A plain int with no check, so zero or negative values pass through as given.
     */
    private int messageCount;
    private String lockMac;
    private boolean isSuccess;
    private boolean isOtherActivitySync;
    /**
     * Nothing here ties this text to isSuccess; it may be null or filled whatever the success flag
     * says.
     */
    private String errorMessage;

    /**
     * Order is count, MAC, success flag, other-activity flag, then error text; the two booleans
     * sit side by side, so swapping them still compiles without complaint.
     */
    public SyncMessageEndEvent(int messageCount, String lockMac, boolean isSuccess, boolean isOtherActivitySync, String errorMessage) {
        this.messageCount = messageCount;
        this.lockMac = lockMac;
        this.isSuccess = isSuccess;
        this.isOtherActivitySync = isOtherActivitySync;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getLockMac() {
        return lockMac;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public boolean isOtherActivitySync() {
        return isOtherActivitySync;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setOtherActivitySync(boolean otherActivitySync) {
        isOtherActivitySync = otherActivitySync;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
