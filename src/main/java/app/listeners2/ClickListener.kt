package app.listeners2

import android.content.Intent
import android.view.View
import com.sollavia.kps.login.LoginActivity
import com.sollavia.kps.protocol.LicenseGuide1DetailActivity
import com.sollavia.kps.protocol.LicenseGuide2DetailActivity
import com.sollavia.kps.qrcode.QrCodeHistoryActivity
import com.sollavia.kps.settings.activity.SetTimeFormatActivity
import com.sollavia.kps.util.Constant

/**
 * Runs one click action chosen by kind. Any kind other than 1 to 3 is treated as
 * SetTimeFormatActivity, and a payload of the wrong type throws on the cast.
 */
class ClickListener(val payload: Any, val kind: Int) : View.OnClickListener {


    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                // LoginActivity.onClick
                val me = payload as LoginActivity
                // If no fingerprint dialog is set, the click does nothing.
                me.fingerprintDialog?.dismiss()
            }

            2 -> {
                // LicenseGuide1DetailActivity.onClick
                val me = payload as LicenseGuide1DetailActivity
                // The flag is set before the second guide screen starts, which opens with KEY_TYPE
                // 1.
                Constant.PRIVACY_AGREEMENT_1 = true
                me.startActivity(Intent(me, LicenseGuide2DetailActivity::class.java).putExtra(LicenseGuide2DetailActivity.KEY_TYPE, LicenseGuide2DetailActivity.TYPE_SHARE))
                // Finishing removes this screen from the back stack, so Back from the second guide
                // does not return here.
                me.finish()

            }

            3 -> {
                // QrCodeHistoryActivity.onClick
                val me = payload as QrCodeHistoryActivity
                me.finish()
            }


            else -> {
                // SetTimeFormatActivity.onClick
                val me = payload as SetTimeFormatActivity
                me.finish()
            }

        }
    }
}
