/*
 * Handles one RxJava Consumer callback by running one of five screen actions, chosen by the mode
 * fixed at construction. The emitted value is ignored. The target is cast to the screen type that
 * the mode expects, so a mismatched pair throws ClassCastException on the first emission. Mode 0
 * toggles the message-type wheel. Mode 1 opens the code list, mode 2 a file picker, and mode 3
 * drives the passcode screen's cancel button. Any other mode opens the language screen.
 */
package app.device.listeners

import android.app.Activity
import android.content.Intent
import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.device.activity.CodeListActivity
import com.sollavia.kps.device.activity.MessageActivity
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.ota.OTAActivity
import com.sollavia.kps.login.SetPassCodeActivity
import com.sollavia.kps.settings.MySettingsFragment
import com.sollavia.kps.settings.activity.SetLanguageActivity
import io.reactivex.functions.Consumer

class SwitchActionConsumer(private val target: Any, private val mode: Int) : Consumer<Any?> {
    override fun accept(v: Any?) {
        when (mode) {
            0 -> {
                val activity = target as MessageActivity
                val binding = activity.binding
                // A visible wheel is hidden and the download-all layout is shown in its place.
                // Otherwise the wheel opens, hiding the time wheel and download-all, and it is
                // moved to typeFilterIndex so it starts at the filter already chosen.
                if (binding.wheelType.getVisibility() == View.VISIBLE) {
                    binding.wheelType.setVisibility(View.GONE)
                    binding.layoutDownloadAll.setVisibility(View.VISIBLE)
                } else {
                    binding.wheelType.setVisibility(View.VISIBLE)
                    binding.wheelTimeType.setVisibility(View.GONE)
                    binding.layoutDownloadAll.setVisibility(View.GONE)
                    binding.wheelType.setCurrentItem(activity.typeFilterIndex)
                }
            }
            1 -> {
                val activity = target as OperateActivity
                // Does nothing while a refresh is running. The lock id is sent as a Long, and
                // currentLock must not be null.
                if (!activity.binding.refreshLayout.isRefreshing()) {
                    val intent = Intent(activity, CodeListActivity::class.java)
                    intent.putExtra(
                        "com.sollavia.kps.Constant.EXTRA_DATA",
                        activity.currentLock!!.id.toLong()
                    )
                    activity.startActivity(intent)
                }
            }
            2 -> {
                val activity = target as OTAActivity
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setType("*/*")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // When no app can handle the intent, resolveActivity returns null and the click
                // does nothing, instead of startActivityForResult throwing
                // ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, 1)
                }
            }
            3 -> {
                val activity = target as SetPassCodeActivity
                val binding = activity.binding
                // The button's label acts as the state. If it reads the system Cancel string, the
                // press leaves the screen with RESULT_CANCELED. Any other label makes the press
                // undo the first passcode entry instead.
                if (binding.includeTitle.tvCancel.getText().toString() == activity.getString(android.R.string.cancel)) {
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                } else {
                    // Putting the label back to Cancel means the next press exits the screen.
                    binding.includeTitle.tvCancel.setText(android.R.string.cancel)
                    // Clearing the flag and the stored first code sends the flow back to first
                    // entry, and the prompt and input field are reset to match.
                    activity.hasFirstPassCode = false
                    activity.firstPassCode = ""
                    binding.tvPassCode.setText(activity.getString(R.string.Set_Passcode))
                    binding.etPassCode.setText("")
                    activity.setPassCodeBackgrounds(
                        R.drawable.ic_pass_code_bg,
                        R.drawable.ic_pass_code_bg,
                        R.drawable.ic_pass_code_bg,
                        R.drawable.ic_pass_code_bg
                    )
                }
            }
            else -> {
                // Every mode other than 0 to 3, including negative values, ends up here.
                val fragment = target as MySettingsFragment
                fragment.startActivity(Intent(fragment.activity, SetLanguageActivity::class.java))
            }
        }
    }
}
