/*
 * Base for view-bound activities that sets up shared state in onCreate, then hands off to the
 * subclass hooks initActionbar, init and getPermission in that order. Each instance registers in
 * the App-wide activity list so others can be found or finished by class name. onStop marks when
 * the whole app went to background, and the next onResume runs login(), which opens LoginActivity
 * if a pass code or fingerprint is enabled. The permission helpers check a permission, request it
 * through PermissionX if needed and run the caller's callback only on grant. Dialog and toast
 * helpers post their work to the UI thread.
 */
package com.sollavia.kps.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBinding
import callbacks.ShowOperateDialogTask
import callbacks.ShowToastTask
import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.event.AppGoToBackground
import com.sollavia.kps.login.LoginActivity
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.kongzue.dialogx.dialogs.MessageDialog
import com.permissionx.guolindev.PermissionMediator
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus
import tasks.DismissOperateDialogTask

abstract class BaseActivity<VB : ViewBinding> : MyAppCompatActivity() {
    /**
     * Assigned in onCreate and cleared in onDestroy, so reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding: VB? = null
    val binding: VB
        get() = _binding!!

    var toast: Toast? = null
    /**
     * The JvmName keeps the property getter from clashing with the explicit getSharedPreferences()
     * below, which has the same JVM signature.
     */
    @get:JvmName("sharedPreferencesOrNull")
    var sharedPreferences: SharedPreferences? = null

    fun getSharedPreferences(): SharedPreferences? = sharedPreferences
    /**
     * 15 * 1000 = 15000 ms, the default timeout for showOperateDialog.
     */
    val OPERATE_TIMEOUT_NORMAL = (15 * 1000).toLong()
    /**
     * 30 * 1000 = 30000 ms.
     */
    val OPERATE_TIMEOUT_READ_MESSAGE = (30 * 1000).toLong()
    var rxPermissions: PermissionMediator? = null
    /**
     * Points at the App's shared list, so every BaseActivity sees the same entries; each adds
     * itself in onCreate and removes itself in onDestroy.
     */
    var activities: MutableList<Activity>? = null

    private var permissionErrorDialog: MaterialDialog? = null
    private var permissionTipDialog: MaterialDialog? = null
    private var gpsOffDialog: MaterialDialog? = null
    var operateDialog: ProgressDialog? = null
    /**
     * Dismisses the progress dialog and shows a timeout toast; operateDialog must be set when it
     * runs, since the !! throws otherwise. Subclasses can override it.
     */
    open var operateRunnable: Runnable = Runnable {
        operateDialog!!.dismiss()
        showToast(R.string.device_communicate_timeout, Toast.LENGTH_SHORT)
    }
    /**
     * Bound to the main looper in onCreate; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHandle: Handler

    // Cleared when the app goes to background, so the login check runs on the next resume
    private var loginCheckPending = true


    /**
     * On API 31 and up only BLUETOOTH_CONNECT is checked; below that, Bluetooth access depends on
     * fine location.
     */
    open fun checkPermissionBle(): Boolean {
        return if (Build.VERSION.SDK_INT >= 31) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Matches the fully qualified class name, for example "com.sollavia.kps.login.LoginActivity",
     * and finishes every matching instance, not just the first.
     */
    fun finishActivity(className: String) {
        for (activity in activities!!) {
            if (activity.javaClass.name == className) {
                activity.finish()
            }
        }
    }

    @StringRes
    fun getErrorInfo(permission1: String): Int? {
        // Any permission not listed, such as BLUETOOTH_SCAN, keeps this generic message, so the
        // result is never null.
        var res = R.string.permission_dialog_error
        when (permission1) {
            Manifest.permission.CAMERA -> {
                res = R.string.missing_permissions_camera
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                res = R.string.missing_permissions_file
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                res = R.string.missing_permissions_location
            }
            Manifest.permission.READ_PHONE_STATE -> {
                res = R.string.missing_permissions_phone
            }
            Manifest.permission.BLUETOOTH_CONNECT -> {
                res = R.string.missing_permissions_ble
            }
            else -> {}
        }
        return res
    }

    /**
     * Calls success at once if the permission is granted, otherwise starts a request that calls it
     * only on grant; an exception is printed and success is not called.
     */
    open fun getPermissionBle(success: () -> Unit) {
        try {
            LogUtil.e(TAG, "call--getPermissionBle: " )
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.BLUETOOTH_CONNECT
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    success.invoke()
                } else {
                    requestBlePermissions(success)
                }
            } else {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    success.invoke()
                } else {
                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, success)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only reports a permission that is already granted; if it is missing, nothing is requested
     * and success is not called.
     */
    open fun getPermissionBleResult(success: () -> Unit) {
        if (checkPermissionBle()) {
            success.invoke()
        }
    }

    /**
     * A missing camera permission first shows an explanation dialog, and the system request starts
     * only when its OK button is tapped.
     */
    open fun getPermissionCamera(success: () -> Unit) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            success.invoke()
        } else {
            MessageDialog.show(
                getString(R.string.permission_get),
                getString(R.string.camera_request), getString(R.string.i_know)
            ).setOkButton { _, _ ->
                requestPermission(Manifest.permission.CAMERA, success)
                false
            }
        }
    }

    open fun getPermissionWrite(success: () -> Unit) {
        // On API 33 and up success runs with no permission check at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            success.invoke()
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                success.invoke()
            } else {
                MessageDialog.show(
                    getString(R.string.permission_get),
                    getString(R.string.read_request), getString(R.string.i_know)
                ).setOkButton { _, _ ->
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, success)
                    false
                }
            }
        }
    }


    /**
     * rxPermissions must already be set by onCreate. The rationale and settings dialogs both use
     * the getErrorInfo text for this one permission, and a denial opens the shared permission
     * error dialog instead of calling success.
     */
    private fun requestPermission(permission: String, success: () -> Unit) {
        try {
        rxPermissions!!.permissions(permission)
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(getErrorInfo(permission)!!),
                    getString(R.string.ok)
                )
            }
            .onForwardToSettings { scope, forwardList ->
                scope.showForwardToSettingsDialog(
                    forwardList,
                    getString(getErrorInfo(permission)!!),
                    getString(R.string.ok),
                    getString(R.string.cancel)
                )
            }
            .request { allGranted, _/*grantedList*/, _/*deniedList*/ ->
                if (allGranted) {
                    success.invoke()
                } else {
                    showPermissionErrorDialog(permission)
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    private fun requestBlePermissions(function: () -> Unit) {
        try {
            // The rationale, settings and error dialogs all use the Bluetooth wording.
            rxPermissions!!.permissions(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            ).onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.missing_permissions_ble),
                    getString(R.string.ok)
                )
            }
                .onForwardToSettings { scope, forwardList ->
                    scope.showForwardToSettingsDialog(
                        forwardList,
                        getString(R.string.missing_permissions_ble),
                        getString(R.string.ok),
                        getString(R.string.cancel)
                    )
                }
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        function.invoke()
                    } else {
                        showPermissionErrorDialog(
                            Manifest.permission.BLUETOOTH_CONNECT
                        )
                    }
                }
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    /**
     * Scans the shared list by fully qualified name, so any live instance of that class, in any
     * task, counts.
     */
    fun isClassRunning(className: String): Boolean {
        for (activity in activities!!) {
            if (activity.javaClass.name == className) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true and starts LoginActivity when either the pass-code or the fingerprint flag is
     * set; the current activity stays open under it.
     */
    fun login(): Boolean {
        val i = Intent(this, LoginActivity::class.java)
        if (sharedPreferences!!.getBoolean("KEY_USE_PASS_CODE", false) ||
            sharedPreferences!!.getBoolean("KEY_USE_FINGERPRINT", false)
        ) {
            startActivity(i)
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be created before setContentView, because the binding getter throws
        // while _binding is null.
        _binding = getViewBinding()
        setContentView(binding.root)
        mHandle = Handler(Looper.getMainLooper())
        // Preferences, PermissionX and the list registration are set before the subclass hooks
        // run, so init and getPermission can use them.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        rxPermissions = PermissionX.init(this)
        val app = application as App
        activities = app.activities
        activities?.add(this)

        initActionbar()
        init()
        getPermission()
    }

    abstract fun getViewBinding(): VB
    abstract fun initActionbar()
    abstract fun init()
    abstract fun getPermission()

    override fun onDestroy() {
        super.onDestroy()
        // Removes this instance from the shared list so finishActivity and isClassRunning no
        // longer find it.
        activities!!.remove(this)
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hide keyboard when activity pause
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only when the focused view is an EditText.
        if (currentFocus != null && currentFocus is EditText) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e(TAG, "onResume: $loginCheckPending")
        // loginCheckPending is false only after onStop saw the app leave the foreground. It is
        // reset before login() so the check runs once per return: background, then onStop sets
        // false, then onResume sets true and calls login().
        if (!loginCheckPending) {
            loginCheckPending = true
            // The activities named DfuActivity and OTAActivity, by simple name, are never
            // interrupted by the login screen.
            if (this.javaClass.simpleName != "DfuActivity" &&
                this.javaClass.simpleName != "OTAActivity"
            ) {
                login()
            }
        }

        // Show gps off dialog
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // This check runs on every resume, so the dialog comes back each time while GPS stays off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsOffDialog()
        }
    }

    /**
     * The dialog is built once and reused; its settings button opens location settings with
     * request code 10000.
     */
    fun showGpsOffDialog() {
        if (gpsOffDialog != null) {
            gpsOffDialog!!.show()
            return
        }
        gpsOffDialog = MaterialDialog(this).show {
            title(R.string.gps_off)
            message(R.string.gps_tip)
            positiveButton(R.string.menu_Settings) {
                val i = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(i, 10000)
            }
            negativeButton(android.R.string.cancel)
        }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are attached on every start, not only once in onCreate.
        setListener()
    }

    override fun onStop() {
        super.onStop()
        // This fires only when the whole app is no longer in the foreground, not when moving
        // between its own screens.
        if (!MyUtil.isAppOnForeground(this)) {
            loginCheckPending = false
            if (this.javaClass.simpleName != "DfuActivity" && this.javaClass.simpleName != "OTAActivity") {
                EventBus.getDefault().post(AppGoToBackground())
            }
        }
    }

    abstract fun setListener()

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    fun showOperateDialog( title: String = "", @StringRes messageId: Int, timeOut: Long = OPERATE_TIMEOUT_NORMAL){
        showOperateDialog(title, getString(messageId), timeOut)
    }

    @SuppressLint("CheckResult")
    fun showOperateDialog(title: String? = null, message: String?, timeOut: Long = OPERATE_TIMEOUT_NORMAL) {
        // The task goes through runOnUiThread, so callers on background threads can show the
        // dialog.
        runOnUiThread(ShowOperateDialogTask(this, timeOut, title, message))
    }


    @SuppressLint("CheckResult")
    fun showPermissionErrorDialog(permission1: String) {
        // The dialog is built once and its message is refreshed for permission1 on later calls.
        if (permissionErrorDialog == null) {
            permissionErrorDialog = MaterialDialog(this).show {
                title(R.string.permission_dialog_title)
                message(getErrorInfo(permission1))
                // This button opens the general system settings, not the app's own permission
                // page.
                positiveButton(R.string.menu_Settings) {
                    val permissionsImplicitIntent = Intent(Settings.ACTION_SETTINGS)
                    startActivity(permissionsImplicitIntent)
                }
                negativeButton(android.R.string.cancel)
            }
        } else {
            permissionErrorDialog?.message(getErrorInfo(permission1))
            permissionErrorDialog?.show()
        }
    }

    @SuppressLint("CheckResult")
    fun showPermissionTipDialog() {
        if (permissionTipDialog == null) {
            permissionTipDialog = MaterialDialog(this).show {
                title(R.string.permission_dialog_title)
                message(R.string.permission_dialog_message)
                // Tapping continue calls getPermission again before closing; the dialog has no
                // cancel button.
                positiveButton(R.string.go_on) {
                    getPermission()
                    dismiss()
                }
            }
        } else {
            permissionTipDialog?.show()
        }
    }

    fun showToast(@StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) {
        // Resolves the string resource and delegates to the String overload.
        showToast(getString(res), duration)
    }


    fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        // The toast is shown via runOnUiThread, so this can be called from any thread.
        runOnUiThread(ShowToastTask(this, message, duration))
    }

    @SuppressLint("CheckResult")
    fun dismissOperateDialog() {
        // The dismissal goes through runOnUiThread like the show call, so both can be called from
        // background threads.
        runOnUiThread(DismissOperateDialogTask(this, 1))
    }
}
