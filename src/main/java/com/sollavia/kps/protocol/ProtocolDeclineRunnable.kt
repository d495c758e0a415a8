package com.sollavia.kps.protocol

import com.sollavia.kps.util.Constant

/**
 * Decline on the second licence screen: the app is left without going on to registration.
 */
class ProtocolDeclineRunnable(private val activity: LicenseGuide2DetailActivity) : Runnable {
    override fun run() {
        Constant.PRIVACY_AGREEMENT_2 = false
        activity.finishAffinity()
    }
}
