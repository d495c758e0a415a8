package app.qrcode.listeners

import android.view.View
import com.sollavia.kps.qrcode.QrCodeActivity

/**
 * QR code screen's toolbar back: closes the screen.
 */
class FinishClickListener(private val activity: QrCodeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
