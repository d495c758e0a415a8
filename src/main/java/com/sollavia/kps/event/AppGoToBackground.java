/*
 * Has no fields or methods, so an instance signals only through its type.
 */
package com.sollavia.kps.event;

public class AppGoToBackground {

}
