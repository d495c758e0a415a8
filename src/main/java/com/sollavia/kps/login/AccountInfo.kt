/*
 * Mutable holder of a user's name, country code and phone number.
 */
package com.sollavia.kps.login

data class AccountInfo(
    var firstName: String,
    var lastName: String,
    var countryCode: String,
    var phoneNumber: String
)
