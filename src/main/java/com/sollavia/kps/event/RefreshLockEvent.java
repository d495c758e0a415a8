/*
 * Has no fields; an instance carries meaning only through its type.
 */
package com.sollavia.kps.event;

public class RefreshLockEvent {

    public RefreshLockEvent() {

    }

}
