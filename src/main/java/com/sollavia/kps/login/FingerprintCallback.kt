/*
 * Reacts to fingerprint authentication events that FingerPrintUtil reports for a LoginActivity.
 * The prompt dialog is created on the first start event and stored in the activity's
 * fingerprintDialog field, so later starts show the same instance again. Dismissing that dialog
 * calls FingerPrintUtil.cancel(). Success opens MainActivity and finishes the login screen, while
 * failures and help messages only show a toast.
 */
package com.sollavia.kps.login

import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import app.listeners2.ClickListener
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.sollavia.kps.MainActivity
import com.sollavia.kps.R
import com.sollavia.kps.util.FingerPrintUtil

class FingerprintCallback(private val activity: LoginActivity):
    FingerPrintUtil.OnCallBackListenr {
    override fun onSupportFailed() {
    }

    override fun onInsecurity() {
    }

    override fun onEnrollFailed() {
    }

    /**
     * An error ends the scan, so the dialog is closed and its onDismiss handler calls
     * FingerPrintUtil.cancel().
     */
    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
        Toast.makeText(activity, errString.toString(), Toast.LENGTH_SHORT).show()

        if (activity.fingerprintDialog != null) {
            activity.fingerprintDialog!!.dismiss()
        }
    }

    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
        Toast.makeText(activity, helpString.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
        if (activity.fingerprintDialog != null) {
            activity.fingerprintDialog!!.dismiss()
        }
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * A rejected finger leaves the dialog open so the user can try again.
     */
    override fun onAuthenticationFailed() {
        Toast.makeText(activity, R.string.fingerprint_login_again, Toast.LENGTH_SHORT).show()
    }

    override fun onAuthenticationStart() {
        // Reusing the dialog stored on the activity means repeated starts never stack new dialogs.
        if (activity.fingerprintDialog == null) {
            activity.fingerprintDialog = MaterialDialog(activity)
                .customView(R.layout.dialog_fingerprint, null, false, true, false, false)
                .onDismiss { FingerPrintUtil.cancel() }
                .show {  }
            activity.fingerprintDialog!!.view.findViewById<TextView>(R.id.cancel).setOnClickListener(ClickListener(activity,1))
        } else {
            activity.fingerprintDialog!!.show()
        }
    }

}
