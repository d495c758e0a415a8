/*
 * Holds two flags with no explicit constructor, so both start false and are filled afterwards
 * through the setters.
 */
package com.sollavia.kps.event;

public class SyncTimeResultEvent {
    private boolean isScaned;
    private boolean isSuccessed;

    public boolean isScaned() {
        return isScaned;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public void setScaned(boolean scaned) {
        isScaned = scaned;
    }

    public void setSuccessed(boolean successed) {
        isSuccessed = successed;
    }
}
