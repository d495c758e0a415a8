package app.qrcode.listeners

import com.sollavia.kps.qrcode.QrCodeActivity
import com.zalmevik.iosbottomdialog.IosBottomDialog

/**
 * "Save to phone": writes the shown QR code into the pictures folder.
 */
class SaveToPhoneAction(private val activity: QrCodeActivity) : IosBottomDialog.OnOptionClickListener {
    override fun onOptionClick() {
        activity.saveImageToGallery(activity, activity.bitmap!!)
    }
}
