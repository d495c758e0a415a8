/*
 * Passes two kinds of callbacks to one owner, and each callback casts the owner to the type it
 * needs. onCommitContent wraps content committed by the keyboard in a ClipData and hands it to the
 * owner view's receive-content pipeline, after first asking for URI read permission when the flags
 * request it. onShakeComplete starts an unlock only when no earlier operation is pending and the
 * lock is present and connected over UART. It then vibrates, marks a result as pending, shows the
 * unlock dialog and posts an EventOnOff through EventBus.
 */
package app.callbacks

import android.content.ClipData
import android.content.Context
import android.hardware.SensorEvent
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.sollavia.kps.R
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.device.listener.ShakeSensor
import com.sollavia.kps.event.EventOnOff
import com.sollavia.kps.util.LogUtil
import org.greenrobot.eventbus.EventBus

/**
 * One object serves several listener interfaces. Owner must be the type each callback casts to,
 * which is a View or DeviceInfoActivity, or that callback throws ClassCastException.
 */
class CallbackDispatcher(val owner: Any) : InputConnectionCompat.OnCommitContentListener,
    ShakeSensor.OnShakeListener {

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        optsBundle: Bundle?
    ): Boolean {
        val view = owner as View
        var opts = optsBundle
        // The URI can only be read after the permission is granted. If the request throws, the
        // content is refused by returning false, and nothing is delivered.
        if ((flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: java.lang.Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            // The caller's bundle is copied rather than written into. A null bundle is replaced
            // with a new, empty one.
            opts = if (opts == null) {
                Bundle()
            } else {
                Bundle(opts)
            }
            // Keeps the platform InputContentInfo with the content under the androidx extra key,
            // so the receiver can reach it.
            opts.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                inputContentInfo.unwrap() as InputContentInfo
            )
        }
        val clip = ClipData(
            inputContentInfo.description,
            ClipData.Item(inputContentInfo.contentUri)
        )
        // performReceiveContent returns the part that was not consumed. True is returned only when
        // it is null, which means the view took all of the content.
        return ViewCompat.performReceiveContent(
            view,
            ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfo.linkUri)
                .setExtras(opts)
                .build()
        ) == null
    }

    override fun onShakeComplete(event: SensorEvent) {
        val deviceInfoActivity = owner as DeviceInfoActivity
        LogUtil.d(deviceInfoActivity.TAG, "onShakeComplete: $event")

        val vibrator = deviceInfoActivity.getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator
        //判断是否有上一个进行中的操作
        if (!deviceInfoActivity.hasPendingResult) {
            // A null lock makes the shake do nothing at all, and no toast is shown.
            if (deviceInfoActivity.lock != null) {
                //判断设备是否连接
                if (deviceInfoActivity.lock!!.isUartConnected) {
                    //振动200ms
                    vibrator.vibrate(200)
                    // Set before the dialog and event, so later shakes are ignored until
                    // hasPendingResult goes back to false.
                    deviceInfoActivity.hasPendingResult = true
                    deviceInfoActivity.showOperateDialog("", R.string.operate_unlock)
                    EventBus.getDefault().post(EventOnOff(deviceInfoActivity.lock!!, true))
                } else
                    deviceInfoActivity.showToast(R.string.Bluetooth_Disconnected)
            }
        }

    }

}
