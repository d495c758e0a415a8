package app.qrcode.listeners

import android.content.Context
import com.sollavia.kps.qrcode.QrCodeActivity
import com.sollavia.kps.util.Constant
import com.zalmevik.iosbottomdialog.IosBottomDialog

/**
 * "Delete": removes this sid from the QR code history and closes the screen.
 */
class DeleteOptionAction(private val activity: QrCodeActivity) : IosBottomDialog.OnOptionClickListener {
    override fun onOptionClick() {
        activity.getSharedPreferences(Constant.NAME_QR_CODE_HISTORY, Context.MODE_PRIVATE)
            .edit().remove(activity.sid).apply()
        activity.finish()
    }
}
