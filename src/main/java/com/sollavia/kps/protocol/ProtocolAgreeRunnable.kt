package com.sollavia.kps.protocol

import android.content.Intent
import com.sollavia.kps.login.RegisterOneActivity
import com.sollavia.kps.util.Constant

/**
 * Agree on the second licence screen: the protocol counts as read and registration starts.
 */
class ProtocolAgreeRunnable(private val activity: LicenseGuide2DetailActivity) : Runnable {
    override fun run() {
        Constant.PRIVACY_AGREEMENT_2 = true
        activity.sharedPreferences!!.edit().putBoolean(Constant.KEY_IS_READ_PROTOCOL, true).apply()
        activity.startActivity(Intent(activity, RegisterOneActivity::class.java))
        activity.finish()
    }
}
