/*
 * Checks whether fingerprint login can run and starts an authentication through
 * FingerprintManagerCompat, forwarding each framework callback to an OnCallBackListenr.
 * callFingerPrint checks in order for hardware, then a secure lock screen, then enrolled fingers,
 * and reports the first one missing before stopping. The static cancellationSignal is shared by
 * callFingerPrint and cancel: a new authentication cancels the previous one first, and cancel can
 * stop a running scan from elsewhere.
 */
package com.sollavia.kps.util;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Fingerprint login over FingerprintManagerCompat. One authentication runs at a time.
 */
public class FingerPrintUtil {

    /**
     * Holds the signal of the running authentication, or null when none is running. Because it is
     * static, all callers share it.
     */
    private static CancellationSignal cancellationSignal;

    public interface OnCallBackListenr {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        void onAuthenticationFailed();

        void onAuthenticationStart();
    }

    /**
     * True when the device has a sensor and at least one enrolled finger.
     */
    public static boolean isSupportFingerprint(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static void callFingerPrint(Context context, final OnCallBackListenr listener) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            listener.onSupportFailed();
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager is treated the same as an unsecured lock screen.
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            listener.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        listener.onAuthenticationStart();
        // Cancelling before replacing the signal keeps an older scan from running on with no
        // handle left to stop it.
        cancel();
        cancellationSignal = new CancellationSignal();
        // A null CryptoObject only reports whether an enrolled finger matched, with no key tied to
        // the result; the flags are 0.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationFailed();
            }
        }, null);
    }

    public static void cancel() {
        if (cancellationSignal != null) {
            // Setting the field to null makes a repeated cancel do nothing.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
