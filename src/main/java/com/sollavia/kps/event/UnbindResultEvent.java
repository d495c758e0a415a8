/*
 * Carries three flags and an optional byte array; neither constructor sets the array, so it stays
 * null until setBindListDate is called.
 */
package com.sollavia.kps.event;

public class UnbindResultEvent {

    private boolean isScaned;
    private boolean isSuccessed;
    private boolean isUnbindSelf;
    /**
     * The array reference is stored and returned without a copy, so later changes to it by any
     * holder show through this event.
     */
    private byte[] bindListDate;

    /**
     * All three flags start false and the array null; each must be filled through its setter.
     */
    public UnbindResultEvent(){

    }

    /**
     * Flags are taken in the order scanned, succeeded, unbind-self; being three adjacent booleans,
     * a mixed-up order still compiles.
     */
    public UnbindResultEvent(boolean isScaned, boolean isSuccessed, boolean isUnbindSelf){
        this.isScaned = isScaned;
        this.isSuccessed = isSuccessed;
        this.isUnbindSelf = isUnbindSelf;
    }

    public byte[] getBindListDate() {
        return bindListDate;
    }

    public boolean isScaned() {
        return isScaned;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public boolean isUnbindSelf() {
        return isUnbindSelf;
    }

    public void setBindListDate(byte[] bindListDate) {
        this.bindListDate = bindListDate;
    }

    public void setScaned(boolean scaned) {
        isScaned = scaned;
    }

    public void setSuccessed(boolean successed) {
        isSuccessed = successed;
    }

    public void setUnbindSelf(boolean unbindSelf) {
        isUnbindSelf = unbindSelf;
    }
}
