/*
 * Collects four unrelated callbacks in one object: drawer navigation, a bottom-dialog option, a
 * spinner selection and a BLE request success. Each callback casts owner to the one type it
 * serves, so an instance works only for the callbacks that match its owner, and the others throw
 * ClassCastException. The navigation and spinner handlers change views on the owning screen. The
 * dialog handler posts the pending lock to EventBus before opening DeviceInfoActivity, and the BLE
 * handler only writes a log line.
 */
package app.handlers

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.sollavia.kps.MainActivity
import com.sollavia.kps.R
import com.sollavia.kps.device.MyDevicesFragment
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.device.activity.GenerateCodeActivity
import com.sollavia.kps.util.LogUtil
import com.google.android.material.navigation.NavigationView
import com.zalmevik.iosbottomdialog.IosBottomDialog
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.callback.SuccessCallback
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener
import org.greenrobot.eventbus.EventBus

class MultiEventListener(val owner: Any) : NavigationView.OnNavigationItemSelectedListener,
    IosBottomDialog.OnOptionClickListener, OnSpinnerItemSelectedListener, SuccessCallback {
    /**
     * Each known menu id sets the title bar text and shows the matching fragment; unknown ids
     * change neither.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity = owner as MainActivity
        when (item.itemId) {
            R.id.nav_my_devices -> {
                activity.binding.includeTitleBarLay.includeTitle.tvTitle.setText(R.string.menu_my_devices)
                activity.showFragment(activity.devicesFragment)
            }
            R.id.nav_my_profile -> {
                activity.binding.includeTitleBarLay.includeTitle.tvTitle.setText(R.string.menu_my_profile)
                activity.showFragment(activity.profileFragment)
            }
            R.id.nav_Settings -> {
                activity.binding.includeTitleBarLay.includeTitle.tvTitle.setText(R.string.menu_Settings)
                activity.showFragment(activity.settingsFragment)
            }
            R.id.nav_FAQs -> {
                activity.binding.includeTitleBarLay.includeTitle.tvTitle.setText(R.string.menu_FAQs)
                activity.showFragment(activity.faqsFragment)
            }
            R.id.nav_Support -> {
                activity.binding.includeTitleBarLay.includeTitle.tvTitle.setText(R.string.menu_Support)
                activity.showFragment(activity.supportFragment)
            }
        }
        // The drawer closes for every item, matched or not.
        activity.drawerLayout.closeDrawers()
        // Returning false tells NavigationView not to mark the item as selected.
        return false
    }

    override fun onOptionClick() {
        val fragment = owner as MyDevicesFragment
        // EventBus keeps a sticky post for subscribers that register later, so the lock stays
        // available even though the next activity starts only after this call.
        EventBus.getDefault().postSticky(fragment.pendingLock)
        fragment.requireActivity().startActivity(
            Intent(
                fragment.activity,
                DeviceInfoActivity::class.java
            )
        )
    }

    /**
     * owner must be a BleManager, and the device argument is not used.
     */
    override fun onRequestCompleted(device: BluetoothDevice) {
        val manager = owner as BleManager
        manager.log(
            Log.INFO,
            "Battery Level notifications enabled"
        )
    }

    /**
     * position is the index in the period-unit spinner; each case swaps the options of
     * spinnerValidPeriod and sets whether the user may open it.
     */
    override fun onItemSelected(parent: NiceSpinner, view: View, position: Int, id: Long) {
        val activity = owner as GenerateCodeActivity
        LogUtil.e(activity.TAG, "spinnerValidPeriodUnit:$position")
        when (position) {
            0 -> {
                activity.binding.spinnerValidPeriod.attachDataSource(
                    activity.dayOptions
                )
                activity.binding.spinnerValidPeriod.setEnabled(true)
                activity.binding.spinnerValidPeriod.showArrow()
            }
            1 -> {
                // For example, when selectedCodeLength equals codeLength16, position 1 offers
                // hourOptions and stays enabled; any other length gets countOptions, with the
                // spinner disabled and its arrow hidden.
                if (activity.selectedCodeLength == activity.codeLength16) {
                    activity.binding.spinnerValidPeriod.attachDataSource(
                        activity.hourOptions
                    )
                    activity.binding.spinnerValidPeriod.setEnabled(true)
                    activity.binding.spinnerValidPeriod.showArrow()
                } else {
                    activity.binding.spinnerValidPeriod.attachDataSource(
                        activity.countOptions
                    )
                    activity.binding.spinnerValidPeriod.setEnabled(false)
                    activity.binding.spinnerValidPeriod.hideArrow()
                }
            }
            // Position 3, and position 1 with a code length other than codeLength16, both lock the
            // spinner on countOptions; positions outside 0 to 3 leave it untouched.
            3 -> {
                activity.binding.spinnerValidPeriod.attachDataSource(
                    activity.countOptions
                )
                activity.binding.spinnerValidPeriod.setEnabled(false)
                activity.binding.spinnerValidPeriod.hideArrow()
            }
            2 -> {
                activity.binding.spinnerValidPeriod.attachDataSource(
                    activity.minuteOptions
                )
                activity.binding.spinnerValidPeriod.setEnabled(true)
                activity.binding.spinnerValidPeriod.showArrow()
            }
        }
    }
}
