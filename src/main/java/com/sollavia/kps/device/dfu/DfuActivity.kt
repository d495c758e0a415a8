/*
 * Lets the user pick a firmware zip, checks its version against the device's BLE version, and runs
 * a Nordic DFU transfer. A file choice flows from onActivityResult into filePath, fileUri and
 * fileName. For file: URIs this happens at once; for content: URIs it goes through a CursorLoader
 * and onLoadFinished. A start click is vetted by startDfuBtnClick, then startDfu posts a
 * ToDfuModelEvent, whose reply comes back in toDfuModelResultEvent. Transfer progress returns
 * through progressListener, and the button's own text records whether the screen is ready to
 * start, uploading, or finished after an abort.
 */
package com.sollavia.kps.device.dfu

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.OpenableColumns
import android.view.View

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import app.task.TaskRunnable
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityBleDfuBinding
import com.sollavia.kps.event.ToDfuModelEvent
import com.sollavia.kps.event.ToDfuModelResultEvent
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.jakewharton.rxbinding2.view.RxView

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DfuActivity : BaseActivity<ActivityBleDfuBinding>(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * At most one of filePath and fileUri is non-null for a chosen file: filePath for a file: URI,
     * fileUri for a content: URI; setZip receives both.
     */
    var filePath: String? = null
    /**
     * Display name of the chosen file, used both for the .zip check and for reading the firmware
     * version out of the name.
     */
    var fileName: String? = null
    var fileUri: Uri? = null

    companion object {
        const val KEY_ADDRESS = "KEY_ADDRESS"
        const val KEY_BLE_VERSION = "KEY_BLE_VERSION"
    }

    /**
     * When true, startDfu skips the DFU-mode request and starts the transfer service straight
     * away.
     */
    var dfuRunning = false
    /**
     * Set once the DFU service reports a connection and cleared when it starts disconnecting; the
     * cancel dialog uses it to choose between aborting the transfer and closing the screen.
     */
    var deviceConnected = false

    override fun getViewBinding(): ActivityBleDfuBinding {
        return ActivityBleDfuBinding.inflate(layoutInflater)
    }


    @SuppressLint("CheckResult")
    override fun getPermission() {

    }

    override fun init() {
        binding.tvBleVersion.text = intent.getStringExtra(KEY_BLE_VERSION)
        // The start button stays disabled until a file ending in .zip or .ZIP has been chosen.
        binding.btnStartDfu.isEnabled = false
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Ble_Firmware_Upgrade)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener { onBackPressed() }

    }

    // 执行 开始dfu / 重连设备进行升级。
    fun startDfu() {
        if (!dfuRunning) {
            showOperateDialog("", R.string.to_dfu_model)
            // KEY_ADDRESS must be in the launching intent; a missing extra throws at the !! here.
            EventBus.getDefault()
                .post(ToDfuModelEvent(intent.getStringExtra(KEY_ADDRESS)!!))

        } else {
            startDfuService()
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst drops further taps for 600 ms after the first, so a quick double tap opens
        // only one picker.
        RxView.clicks(binding.layoutSelectFile)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe {
                // pick the firmware zip; the result arrives in onActivityResult with request code 1
                val pickFile = Intent(Intent.ACTION_GET_CONTENT)
                pickFile.type = "*/*"
                pickFile.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(pickFile, 1)
            }
        RxView.clicks(binding.btnStartDfu)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe({ startDfuBtnClick(this) })
    }

    /**
     * Matches running services by class name, so this is true only while DfuService is listed as
     * running.
     */
    fun isDfuServiceRunning(): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (DfuService::class.java.getName() == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * 显示取消的对话框
     */
    fun showUploadCancelDialog() {
        // The transfer is paused before the dialog shows, so no data moves while the user decides.
        // "Back", or dismissing the dialog, resumes it, and "Sure" aborts it, or simply closes the
        // screen when no device is connected.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(DfuBaseService.BROADCAST_ACTION).apply {
                putExtra(DfuBaseService.EXTRA_ACTION, DfuBaseService.ACTION_PAUSE)
            })

        MaterialDialog(this).show {
            message(R.string.dfu_upload_dialog_cancel_message)
            positiveButton(R.string.Sure) {
                if (deviceConnected) {
                    val cancelDfu = Intent(DfuBaseService.BROADCAST_ACTION).apply {
                        putExtra(DfuBaseService.EXTRA_ACTION, DfuBaseService.ACTION_ABORT)
                    }
                    LocalBroadcastManager.getInstance(this@DfuActivity).sendBroadcast(cancelDfu)
                } else {
                    finish()
                }
            }
            val resumeUpload: (MaterialDialog) -> Unit = {
                LocalBroadcastManager.getInstance(this@DfuActivity)
                    .sendBroadcast(Intent(DfuBaseService.BROADCAST_ACTION).apply {
                        putExtra(DfuBaseService.EXTRA_ACTION, DfuBaseService.ACTION_RESUME)
                    })
            }
            negativeButton(R.string.Back, click = resumeUpload)
            onCancel(resumeUpload)
        }
    }

    /**
     * Switches the views to uploading mode and sets the button text to cancel_dfu, which is how
     * startDfuBtnClick later recognises a running transfer.
     */
    fun startDfuService() {
        binding.progressbarFile.visibility = View.VISIBLE
        binding.tvUploading.setText(R.string.dfu_status_uploading)
        binding.tvUploading.visibility = View.VISIBLE
        binding.tvProgress.visibility = View.VISIBLE
        binding.tvProgress.text = null
        binding.layoutSelectFile.isEnabled = false
        binding.btnStartDfu.setText(R.string.cancel_dfu)
        // Relies on the address being in the colon-separated 17-character form, with the last byte
        // at indices 15 to 16.
        val targetMac: String = intent.getStringExtra(KEY_ADDRESS)!!
        // the device in DFU mode uses the address with its last byte incremented by one
        val macEnd = targetMac.substring(15, 17)
        // The byte wraps and is padded to two digits: "0A" gives 11, then "b", then "0B"; "FF"
        // gives 0x100 and 0xFF = 0, then "0", then "00".
        val macEndString = Integer.toHexString((Integer.parseInt(macEnd, 16) + 1) and 0xFF)
        val nextMacEndString = if (macEndString.length == 1) "0" + macEndString else macEndString
        val nextMacEnd = nextMacEndString.uppercase()
        // Deleting indices 15 to 16 and appending swaps the last byte only because nothing follows
        // index 17, e.g. "…:EE:FF" becomes "…:EE:00".
        val nexetMacStringBuffer = StringBuffer(targetMac)
        nexetMacStringBuffer.delete(15, 17)
        nexetMacStringBuffer.append(nextMacEnd)
        val nexetMacString = nexetMacStringBuffer.toString()
        LogUtil.d(TAG, "getDeviceDfuModelAddress: $nexetMacString")
        val starter = DfuServiceInitiator(nexetMacString)
            .setDeviceName("DfuTarg")
            .setKeepBond(false)
            .setForceDfu(false)
            .setPacketsReceiptNotificationsEnabled(false)
            .setPacketsReceiptNotificationsValue(12)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            .setZip(fileUri, filePath)
        // The notification channel must exist before start, since on Android 8 and later the
        // service's notification cannot be posted without it.
        DfuServiceInitiator.createDfuNotificationChannel(applicationContext)
        starter.start(this, DfuService::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult: ")
        // A cancelled pick returns here before the fields are cleared, so the earlier selection
        // and button state stay as they were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 1) {
            // This clears a path or content URI from an earlier pick so it cannot be passed to
            // setZip with the new one.
            filePath = null
            fileUri = null
            val uri = data!!.data
            LogUtil.d(TAG, "onActivityResult: " + uri!!.scheme)
            // The name check is case-exact: "fw_v1.2.3.zip" and "FW.ZIP" are accepted, while
            // "fw.Zip" falls through to the rejection below.
            if ("file" == uri.scheme) { // 文件路径
                val path = uri.path
                val file: File = File(path)
                LogUtil.w(TAG, file.name)
                if (file.name.endsWith(".zip") || file.name.endsWith(".ZIP")) {
                    filePath = path
                    fileName = file.name
                    binding.tvFilePath.text = fileName
                    binding.tvFilePathTitle.setText(R.string.select_file_title)
                    binding.btnStartDfu.isEnabled = true
                    return
                }
            } else if ("content" == uri.scheme) { // 内容路径
                fileUri = uri
                val extras = data.extras
                // When the picker also supplies EXTRA_STREAM, that URI replaces the returned one
                // as the file handed to the DFU service, while the loader still queries the
                // returned URI for the name.
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    fileUri = extras.getParcelable(Intent.EXTRA_STREAM) as Uri?
                }
                val args = Bundle()
                args.putParcelable("uri", uri)
                // restartLoader, rather than initLoader, makes a second pick query again instead
                // of reusing the cursor from loader 1's previous URI.
                LoaderManager.getInstance(this).restartLoader(1, args, this)
                return
            }
            //不匹配zip文件特征
            binding.tvFilePath.text = ""
            binding.tvFilePathTitle.setText(R.string.select_file)
            binding.btnStartDfu.isEnabled = false
            showToast(R.string.file_must_be_zip)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toDfuModelResultEvent(toDfuModelResultEvent: ToDfuModelResultEvent) {
        LogUtil.d(TAG, "toDfuModelResultEvent: toDfuModelResultEvent")
        // The reply only arrives between onResume and onPause, while this activity is registered.
        // It is handled 2000 ms after it arrives, not at once: success starts the service,
        // failure resets the upload views.
        mHandle.postDelayed(TaskRunnable(this, toDfuModelResultEvent, 3), 2000)
    }

    override fun onBackPressed() {
        // While the DFU service runs, Back routes through the pause-and-confirm dialog instead of
        // leaving.
        if (isDfuServiceRunning()) {
            showUploadCancelDialog()
        } else {
            finish()
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val uri = args?.getParcelable<Uri>("uri")
        // A null projection returns all columns, which includes OpenableColumns.DISPLAY_NAME read
        // in onLoadFinished.
        return CursorLoader(
            this,
            uri!!, null, null, null,
            null
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // On a fresh cursor moveToNext moves to the first row, so the name comes from the first
        // result.
        if (data != null && data.moveToNext()) {
            fileName = data.getString(data.getColumnIndex(OpenableColumns.DISPLAY_NAME))
        }
        // The same case-exact rule as for file: URIs: only names ending in ".zip" or ".ZIP" enable
        // the start button.
        if (fileName?.endsWith(".zip") == true || fileName?.endsWith(".ZIP") == true) {
            // Keeping filePath null makes setZip use fileUri, the content URI, for this selection.
            filePath = null
            binding.tvFilePath.text = fileName
            binding.tvFilePathTitle.setText(R.string.select_file_title)
            binding.btnStartDfu.isEnabled = true
        } else {
            binding.tvFilePath.text = ""
            binding.tvFilePathTitle.setText(R.string.select_file)
            binding.btnStartDfu.isEnabled = false
            showToast(R.string.file_must_be_zip)
        }
    }

    /**
     * Only the views are reset; fileName and fileUri keep their values.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        binding.tvFilePath.text = ""
        binding.tvFilePathTitle.setText(R.string.select_file)
        binding.btnStartDfu.isEnabled = false
    }


    /**
     * Receives DFU service callbacks only while registered between onResume and onPause; events
     * during that gap do not reach these views.
     */
    val progressListener: DfuProgressListener =
        object : DfuProgressListener {
            override fun onDeviceConnecting(deviceAddress: String) {
                LogUtil.d(TAG, "onDeviceConnecting: ")
                binding.progressbarFile.isIndeterminate = true
                binding.tvProgress.setText(R.string.dfu_status_connecting)
            }

            override fun onDeviceConnected(deviceAddress: String) {
                LogUtil.d(TAG, "onDeviceConnected: ")
                deviceConnected = true
            }
            override fun onDfuProcessStarting(deviceAddress: String) {
                LogUtil.d(TAG, "onDfuProcessStarting: ")
                binding.progressbarFile.isIndeterminate = true
                binding.tvProgress.setText(R.string.dfu_status_starting)
            }

            override fun onDfuProcessStarted(deviceAddress: String) {
                LogUtil.d(TAG, "onDfuProcessStarted: ")
            }

            override fun onEnablingDfuMode(deviceAddress: String) {
                LogUtil.d(TAG, "onEnablingDfuMode: ")
                binding.progressbarFile.isIndeterminate = true
                binding.tvProgress.setText(R.string.dfu_status_switching_to_dfu)
            }

            override fun onProgressChanged(
                deviceAddress: String,
                percent: Int,
                speed: Float,
                avgSpeed: Float,
                currentPart: Int,
                partsTotal: Int
            ) {
                // Once real percentages arrive, the bar leaves the indeterminate state set by the
                // connecting, starting and switching phases.
                binding.progressbarFile.isIndeterminate = false
                binding.progressbarFile.progress = percent
                binding.tvProgress.text = getString(R.string.dfu_uploading_percentage, percent)
                // With a multi-part zip, e.g. currentPart 1 and partsTotal 2, the label shows
                // which part is uploading; with one part it shows the plain uploading text.
                if (partsTotal > 1) binding.tvUploading.text =
                    getString(R.string.dfu_status_uploading_part, currentPart, partsTotal) else binding.tvUploading.setText(
                    R.string.dfu_status_uploading
                )
            }

            override fun onFirmwareValidating(deviceAddress: String) {
                LogUtil.d(TAG, "onFirmwareValidating: ")
                binding.progressbarFile.isIndeterminate = true
                binding.tvProgress.setText(R.string.dfu_status_validating)
            }

            override fun onDeviceDisconnecting(deviceAddress: String) {
                LogUtil.d(TAG, "onDeviceDisconnecting: ")
                binding.progressbarFile.isIndeterminate = true
                binding.tvProgress.setText(R.string.dfu_status_disconnecting)
                // Cleared here rather than in onDeviceDisconnected, so a cancel dialog shown
                // during disconnect takes the finish branch.
                deviceConnected = false
            }

            override fun onDeviceDisconnected(deviceAddress: String) {}
            override fun onDfuCompleted(deviceAddress: String) {
                LogUtil.d(TAG, "onDfuCompleted: ")
                // After 200 ms the views return to the start state, with the button labelled
                // start_dfu again.
                Handler().postDelayed({ onTransferCompleted() }, 200)
            }

            override fun onDfuAborted(deviceAddress: String) {
                LogUtil.d(TAG, "onDfuAborted: ")
                // After 200 ms the button becomes Back, so the next click on it finishes the
                // activity.
                Handler().postDelayed({ onUploadCanceled() }, 200)
            }

            override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String) {
                LogUtil.d(TAG, "onError: ")
                // Resets the views at once, then shows the error text in tvProgress, which
                // onTransferCompleted had just hidden.
                onTransferCompleted()
                showToast(getString(R.string.dfu_status_error_msg) + message)
                showDfuResult(R.string.dfu_status_error_msg)
                Handler().postDelayed({
                    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Removes the DFU service's notification, identified by
                    // DfuBaseService.NOTIFICATION_ID, 200 ms after the error.
                    manager.cancel(DfuBaseService.NOTIFICATION_ID)
                }, 200)
            }
        }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        DfuServiceListenerHelper.registerProgressListener(this, progressListener)
    }

    /**
     * Dispatches on the button's current text, which startDfuService, onTransferCompleted and
     * onUploadCanceled set to cancel_dfu, start_dfu and Back respectively.
     */
    internal fun startDfuBtnClick(activity: DfuActivity) {
        if (getString(R.string.start_dfu) == binding.btnStartDfu.text.toString()) {
            // Group 2 is the version after a v or V and before a further dot, e.g. "fw_v1.2.3.zip"
            // yields "1.2.3"; "fw_1.2.3.zip" does not match.
            val fileVersionPattern = Pattern.compile(".*(v|V)(\\d+\\.\\d+\\.\\d+)\\..+")
            val fileMatcher: Matcher = fileVersionPattern.matcher(fileName)
            // BLE 版本解析
            val bleVersionPatter: Pattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+).+")
            // The BLE version text needs at least one character after the three numbers, e.g.
            // "1.2.3-b" yields "1.2.3", while a bare "1.2.3" does not match and leaves bleVersion
            // null.
            val bleMatcher: Matcher = bleVersionPatter.matcher(binding.tvBleVersion.getText().toString())
            var bleVersion: String? = null
            if (bleMatcher.matches()) {
                bleVersion = bleMatcher.group(1)
            }
            // 文件版本解析
            var fileVersion: String? = null
            // Stays version_not_found when either version could not be parsed, so the user is
            // still asked whether to go on.
            var resultInfoResId: Int = R.string.version_not_found
            if (fileMatcher.matches()) {
                fileVersion = fileMatcher.group(2)
                // Logs every group from 0, the whole name, to 2, the version.
                for (i in 0..fileMatcher.groupCount()) {
                    LogUtil.e(TAG, "startDfuBtnClick: " + fileMatcher.group(i))
                }
            }
            // 版本比较
            if (!(fileVersion == null || bleVersion == null)) {
                val compareResult: Int = MyUtil.compareVersion(fileVersion!!, bleVersion!!)

                // 根据比较结果展示
                if (compareResult > 0) {
                    // -1 is the sentinel for a positive compareVersion result, the only case that
                    // starts without a confirmation dialog.
                    resultInfoResId = -1
                } else if (compareResult == 0) {
                    resultInfoResId = R.string.version_same
                } else {
                    resultInfoResId = R.string.version_low
                }
            }
            if (resultInfoResId == -1) {
                // 可升级
                activity.startDfu()
            } else {
                // For same, lower or unparsed versions, "yes" still starts the upgrade and "no"
                // only closes the dialog.
                MaterialDialog(activity).show {
                    message(resultInfoResId)
                    positiveButton(R.string.yes) { activity.startDfu() }
                    negativeButton(R.string.no)
                }
            }
        } else if (getString(R.string.cancel_dfu) == binding.btnStartDfu.getText().toString()) {
            // The cancel dialog opens only while DfuService is listed as running; otherwise the
            // click does nothing.
            if (activity.isDfuServiceRunning()) {
                activity.showUploadCancelDialog()
            }
        } else if (getString(R.string.Back) == binding.btnStartDfu.getText().toString()) {
            activity.finish()
        }
    }

    /**
     * Returns the screen to the ready state, so the same file can be sent again without picking it
     * anew.
     */
    private fun onTransferCompleted() {
        binding.progressbarFile.visibility = View.INVISIBLE
        binding.tvProgress.visibility = View.INVISIBLE
        binding.tvUploading.visibility = View.INVISIBLE
        binding.btnStartDfu.setText(R.string.start_dfu)
        binding.layoutSelectFile.isEnabled = true
    }

    private fun showDfuResult(resultResId: Int) {
        binding.tvProgress.setText(resultResId)
        binding.tvProgress.visibility = View.VISIBLE
    }

    /**
     * The bar stays indeterminate and the start button stays enabled with the text Back.
     */
    fun onUploadCanceled() {
        binding.progressbarFile.isIndeterminate = true
        binding.tvUploading.setText(R.string.dfu_status_aborted_msg)
        binding.tvProgress.text = null
        binding.btnStartDfu.isEnabled = true
        binding.btnStartDfu.setText(R.string.Back)
    }
}
