/*
 * Event carrying whether Bluetooth is currently enabled.
 */
package com.sollavia.kps.event

class EventBluetoothState(var isEnabled: Boolean)
