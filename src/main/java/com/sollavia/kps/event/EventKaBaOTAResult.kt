/*
 * Event carrying an OTA result payload together with an MTU value.
 */
package com.sollavia.kps.event

class EventKaBaOTAResult(var bytes: ByteArray, var mtu: Int)
