/*
 * Starts the add-lock screen from the QR code screen's option list and hands over the current QR
 * code, so it need not be read again.
 */
package app.qrcode.listeners

import android.content.Intent
import com.sollavia.kps.device.activity.AddNewLockActivity2
import com.sollavia.kps.qrcode.QrCodeActivity
import com.sollavia.kps.util.Constant
import com.zalmevik.iosbottomdialog.IosBottomDialog

/**
 * "Rebind": opens the add-lock screen with this QR code already read.
 */
class RebindOptionAction(private val activity: QrCodeActivity) : IosBottomDialog.OnOptionClickListener {
    override fun onOptionClick() {
        // The QR code screen stays open underneath.
        activity.startActivity(
            Intent(activity, AddNewLockActivity2::class.java).putExtra(Constant.EXTRA_DATA, activity.qrCode)
        )
    }
}
