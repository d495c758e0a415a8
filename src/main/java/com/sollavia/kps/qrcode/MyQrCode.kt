/*
 * Holds a device sid together with its QR code text, which may be null.
 */
package com.sollavia.kps.qrcode

class MyQrCode(var sid: String, var qrCode: String?)
