package listeners

import android.view.View
import com.zalmevik.iosbottomdialog.IosBottomDialog

/**
 * The bottom dialog's cancel row: closes the dialog.
 */
class OperateClickConsumer(private val dialog: IosBottomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
