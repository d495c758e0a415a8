/*
 * Runs one of four fixed UI actions as an RxJava Consumer, choosing the action by caseIndex and
 * ignoring the emitted value. Each case casts target to the screen it acts on: closing the
 * area-code screen, starting fingerprint login, turning on fingerprint use after registration, or
 * opening the license page from the profile. The caller must pair each index with a target of the
 * matching type.
 */
package com.sollavia.kps.areaCode

import com.sollavia.kps.LicenseDetailActivity
import com.sollavia.kps.login.LoginActivity
import com.sollavia.kps.login.FingerprintCallback
import com.sollavia.kps.login.RegisterSuccessful
import com.sollavia.kps.login.RegisterThreeActivity
import com.sollavia.kps.profile.MyProfileFragment
import com.sollavia.kps.util.FingerPrintUtil
import android.content.Intent
import io.reactivex.functions.Consumer

class ActionConsumer(val target: Any, val caseIndex: Int) : Consumer<Any> {

    /**
     * The emitted value is never read, so any event stream can trigger the action.
     */
    override fun accept(ignore: Any) {
        // Any caseIndex other than 0, 1 or 2, including negatives, falls to the profile branch,
        // and a target of the wrong type makes the cast throw ClassCastException.
        when (caseIndex) {
            0 -> (target as AreaCodeActivity).finish()
            1 -> FingerPrintUtil.callFingerPrint(
                target as LoginActivity, FingerprintCallback(
                    target
                )
            )
            2 -> {
                target as RegisterThreeActivity
                // Setting KEY_USE_FINGERPRINT here makes BaseActivity.login() send later resumes
                // from background to LoginActivity.
                target.sharedPreferences!!.edit().putBoolean(
                    "KEY_USE_FINGERPRINT", true
                ).apply()
                target.startActivity(
                    Intent(
                        target, RegisterSuccessful::class.java
                    )
                )
            }
            else -> (target as MyProfileFragment).startActivity(
                Intent(
                    target.activity,
                    LicenseDetailActivity::class.java
                ).putExtra(LicenseDetailActivity.KEY_TYPE, LicenseDetailActivity.TYPE_SHARE)
            )
        }
    }
}
