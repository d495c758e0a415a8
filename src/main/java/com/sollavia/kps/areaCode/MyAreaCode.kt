/*
 * Holds a numeric area code together with its locale string.
 */
package com.sollavia.kps.areaCode

class MyAreaCode {
    var code: Int
    var locale: String

    constructor(code: Int, locale: String) {
        this.code = code
        this.locale = locale
    }
}
