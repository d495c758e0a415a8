/*
 * Handles an event according to type. Type 0 leads to the BLE permission request on
 * MyDevicesFragment, 1 finishes RegisterTwoActivity, and any other value opens a web page from
 * AboutActivity. The target must match the cast for its type.
 */
package com.sollavia.kps.device

import android.content.Intent
import android.net.Uri
import com.sollavia.kps.MainActivity
import com.sollavia.kps.login.RegisterTwoActivity
import com.sollavia.kps.settings.activity.AboutActivity
import com.sollavia.kps.util.MyUtil
import io.reactivex.functions.Consumer

class DeviceActionConsumer(private val target: Any, private val type: Int) : Consumer<Any?> {
  override fun accept(o: Any?) {
    when (type) {
      0 -> {
        val fragment = target as MyDevicesFragment
        // With camera permission held, BLE permission is requested at once; otherwise
        // BlePermissionRequest is passed to getPermissionCamera as the follow-up.
        if (MyUtil.checkPermission(fragment.activity, "android.permission.CAMERA")) {
          fragment.getBlePermis()
        } else {
          (fragment.activity as MainActivity).getPermissionCamera(BlePermissionRequest(fragment))
        }
      }
      1 -> (target as RegisterTwoActivity).finish()
      else -> {
        val activity = target as AboutActivity
        activity.startActivity(
          Intent("android.intent.action.VIEW", Uri.parse("https://app-download.example/downloadapp.html"))
        )
      }
    }
  }
}
