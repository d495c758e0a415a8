/*
 * Updates a lock's firmware over Bluetooth. The user picks a firmware file, and loadFirmware
 * checks its 48-byte header, its MD5, the product model and the SID, then decrypts the body block
 * by block. Starting the upload queues an encrypted OTA request. The lock's replies arrive as
 * EventKaBaOTAResult events and drive onOtaResult through three stages: entering OTA, setting size
 * and checksum, then sending 244-byte packages. Every command goes through commandQueue, and
 * during the package stage each ACTION_WRITE_END broadcast pulls the next frame. The button label
 * decides whether a click starts an upload, cancels it or leaves the screen.
 */
package com.sollavia.kps.device.ota

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.database.Cursor
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.KITKAT
import android.os.Bundle
import android.os.IBinder
import android.provider.OpenableColumns
import android.view.View

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import app.dispatch.ActionRunnable
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.ble.BleService
import com.sollavia.kps.databinding.ActivityKaBaOtaBinding
import com.sollavia.kps.event.EventKaBaOTA
import com.sollavia.kps.event.EventKaBaOTAResult
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.jakewharton.rxbinding2.view.RxView

import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OTAActivity : BaseActivity<ActivityKaBaOtaBinding>(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * True only from the lock's acceptance of the set-OTA command until the last package, a cancel
     * or a failure; while true, GATT errors and disconnects end the upload and write-end
     * broadcasts send the next queued chunk.
     */
    internal var uploading: Boolean = false
    private lateinit var lock: MyLock
    /**
     * Counts OTA requests in the current attempt; sendOtaRequest raises it and repeatToOTAModel
     * stops resending once it reaches 3.
     */
    private var retryCount: Int = 0
    /**
     * Chunk size for splitting each package command; it starts at 20 and is replaced by any
     * non-zero mtu carried in an EventKaBaOTAResult.
     */
    private var mtu = 20
    /**
     * Set when the lock accepts the set-OTA command; packageIndex is the next package to send and
     * runs from 0 up to packageCount.
     */
    private var packageCount: Int = 0
    private var packageIndex: Int = 0
    /**
     * Set when the lock answers the OTA request with status 0; the retry loop checks it before
     * resending.
     */
    private var otaEntered: Boolean = false
    /**
     * Lets the retry loop start only once per upload, on the first failing reply to the OTA
     * request.
     */
    private var repeatFirstRound: Boolean = true

    /**
     * Set by the cancel dialog; during the package stage it makes the next successful package
     * reply send the quit command instead of another package.
     */
    private var cancelled: Boolean = false
    private var bleService: BleService? = null
    /**
     * Encrypted frames waiting to be written, sent one at a time in queue order by
     * writeNextCommand.
     */
    private val commandQueue: LinkedList<ByteArray> = LinkedList<ByteArray>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onOtaResult gets the lock's replies
        // for the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    override fun init() {
        val lockId = intent.getLongExtra("com.sollavia.kps.Constant.EXTRA_DATA", 0)
        val daoSession = (application as App).daoSession!!
        // The lock row is looked up by the id extra; its MAC, model, SID, keyId and transport key
        // are used throughout the later steps.
        lock = daoSession.myLockDao.queryBuilder().where(MyLockDao.Properties.Id.eq(lockId)).unique()
        binding.tvOldVersion.text = lock.lockSoftVersion
        // Stays disabled until a file whose name ends in the expected extension has been picked.
        binding.btnStartOTA.isEnabled = false

        // The receiver stays registered until onDestroy and ignores broadcasts for any other lock
        // address.
        LocalBroadcastManager.getInstance(this).registerReceiver(bleReceiver,
            intentFilter)

        val service = Intent(this, BleService::class.java)
        // Bound through the application context and unbound the same way in onDestroy; until
        // onServiceConnected runs, bleService is null and writeNextCommand writes nothing.
        application.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Firmware_Upgrade)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener { finish() }
    }

    private var repeatJob: Job? = null
    private var sendJob: Job? = null

    private var filePath: String? = null
    private var fileName: String? = null
    private var fileUri: Uri? = null
    private var fileSize = 0
    private var fileData: ByteArray? = null
    private var firmwareData: ByteArray? = null
    private var checkSum = 0
    private var firmwareSize = 0
    private var version: String = ""
    private var versionBytes: ByteArray? = null
    private var sid: String = ""
    private var md5: String = ""

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst drops repeated taps within 600 ms, so a double tap does not open two
        // pickers or two dialogs.
        RxView.clicks(binding.layoutSelectFile).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe { selectFile()}

        RxView.clicks(binding.btnStartOTA).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe { onStartOtaButtonClick()}
    }

    override fun getViewBinding(): ActivityKaBaOtaBinding = ActivityKaBaOtaBinding.inflate(
        layoutInflater)

    @SuppressLint("CheckResult")
    override fun getPermission() {
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both jobs run on GlobalScope, so they are cancelled here to stop pending retries and
        // package building once the activity is gone.
        repeatJob?.cancel()
        sendJob?.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleReceiver)
        application.unbindService(serviceConnection)
        EventBus.getDefault().unregister(this);
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(className: ComponentName) {
            bleService = null
        }

        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            bleService = (binder as BleService.LocalBinder).getService()
        }
    }

    private val bleReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // A null intent is ignored; exceptions from handling are caught and printed.
                resolveReceiver(intent ?: return)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val intentFilter = IntentFilter().apply {
        addAction("com.sollavia.kabalock.UartService.ACTION_GATT_ERROR")
        addAction("com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED")
        addAction("com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED")
        addAction("com.sollavia.kabalock.UartService.ACTION_WRITE_END");
    }

    /**
     * Handles only broadcasts whose address extra equals this lock's MAC; error and disconnect end
     * the upload only during the package stage, and write-end sends the next frame only then.
     */
    private fun resolveReceiver(intent: Intent) {
        val action = intent.action
        val address = intent.getStringExtra("com.sollavia.kabalock.UartService.EXTRA_ADDRESS") ?: return
        if (address == lock.lockBleMac) {
            if ("com.sollavia.kabalock.UartService.ACTION_GATT_ERROR" == action) {
                if (uploading)
                    onOtaFailed()

            } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED" == action) {
                // nothing to do once connected
            } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED" == action) {
                if (uploading) {
                    onOtaFailed()
                }
            } else if ("com.sollavia.kabalock.UartService.ACTION_WRITE_END" == action) {
                if (uploading)
                    // Before the package stage, the request and set-OTA commands are single frames
                    // written by the code that queues them.
                    writeNextCommand()
            }
        }
    }

    private fun selectFile() {
        val intent = Intent()
        // ACTION_OPEN_DOCUMENT is available from KITKAT and older versions fall back to
        // ACTION_PICK; any type may be picked because the extension is checked afterwards.
        if (SDK_INT >= KITKAT) {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
        } else {
            intent.action = Intent.ACTION_PICK
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        val mimetypes =
            arrayOf("*/*")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        LogUtil.d(TAG, "onActivityResult: ")
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 1) {
            // Only one source is kept: the file branch sets filePath and clears fileUri, and the
            // content branch sets fileUri.
            filePath = null
            val resultData = intent!!
            val fileUri = resultData.data!!
            LogUtil.e(TAG, "onActivityResult: " + fileUri.scheme)
            if (ContentResolver.SCHEME_FILE == fileUri.scheme) {
                val path = fileUri.path ?: return
                val file = File(path)
                LogUtil.w(TAG, file.name)
                // Accepts only names ending in "dko", in any letter case; the upload button is
                // enabled before loadFirmware runs and is disabled again below if loading fails.
                if (file.name.lowercase(Locale.getDefault()).endsWith("dko")) {
                    this.fileUri = null
                    filePath = path
                    fileName = file.name
                    binding.tvFilePath.text = fileName
                    binding.tvFilePathTitle.setText(R.string.select_file_title)
                    binding.btnStartOTA.isEnabled = true
                    if (loadFirmware()) {
                        return
                    }
                }
            } else if (ContentResolver.SCHEME_CONTENT == fileUri.scheme) {
                LogUtil.e(TAG, "onActivityResult: " + fileUri)
                // loadFirmware later opens this.fileUri, which is replaced by the EXTRA_STREAM uri
                // when present; the loader queries the picked data uri for name and size.
                this.fileUri = fileUri;
                if (resultData.extras != null) {
                    if (resultData.extras!!.containsKey(Intent.EXTRA_STREAM)) {
                        this.fileUri = resultData
                            .extras!!
                            .getParcelable(Intent.EXTRA_STREAM) as Uri?;
                    }
                }
                val bundle = Bundle()
                bundle.putParcelable("uri", fileUri);
                // The name and size query runs asynchronously and onLoadFinished continues the
                // checks, so this branch returns without resetting the UI; restartLoader discards
                // the result of any earlier pick.
                LoaderManager.getInstance(this).restartLoader(1, bundle, this);
                return;
            }
            // Reached for a name that does not match, a failed load, or any other uri scheme.
            binding.tvFilePath.text = ""
            binding.tvFilePathTitle.setText(R.string.select_file_ota)
            binding.btnStartOTA.isEnabled = false
            showToast(R.string.please_select_file)
        }
    }

    /**
     * Reads the chosen file into fileData, validates the header and decrypts the body into
     * firmwareData, also setting firmwareSize, version, versionBytes, sid, md5 and checkSum. It
     * returns false on failure, usually after a toast, and leaves the button state to the caller.
     */
    private fun loadFirmware(): Boolean {
        if (fileUri != null) {
            val inStream = contentResolver.openInputStream(fileUri!!)
            try {
                // For content uris the buffer size comes from the size the loader reported; a
                // longer stream makes arraycopy throw, and the load fails.
                fileData = ByteArray(fileSize)
                val buffer = ByteArray(1024)
                var index = 0
                try {
                    while (true) {
                        val count = inStream!!.read(buffer)
                        if (count <= 0) {
                            break
                        }
                        System.arraycopy(buffer, 0, fileData!!, index, count)
                        index += count
                    }
                } finally {
                    inStream!!.close()
                }
            } catch (e: Exception) {
                // IOException, or a file longer than the size the picker reported
                e.printStackTrace()
                fileData = null
                return false
            }
        } else if (filePath != null) {
            // A plain file path is read whole, and its length becomes fileSize.
            fileData = File(filePath!!).readBytes()
            fileSize = fileData!!.size
        }
        val fileData: ByteArray
        try {
            fileData = this.fileData ?: return false

            // Header layout as read below: bytes 0-3 magic, 4-7 firmware size, 8-22 product model,
            // 23-25 version, 26-30 SID, 32-47 MD5 of the body; the encrypted body starts at byte
            // 48. A file shorter than 48 bytes throws here and is reported as illegal.
            val fileHeader = fileData.copyOfRange(0, 48)
            val fileBin = fileData.copyOfRange(48, fileSize)

            LogUtil.e(TAG, "fileHeader:" + MyUtil.array2Str(fileHeader))

            // The body is decrypted in 16-byte blocks, so its length must divide by 16; for
            // example, a 4144-byte file has a 4096-byte body of 256 blocks.
            if (fileBin.size % 16 != 0) {
                LogUtil.e(TAG, "fileBin.size error " + fileBin.size)
                showToast(R.string.The_file_is_illegal)
                return false
            }

            var headerStr: String = String(fileHeader.copyOfRange(0, 4), Charsets.UTF_8)
            LogUtil.e(TAG, "headerStr:$headerStr")
            if (headerStr != "DK20") {
                LogUtil.e(TAG, "headerStr error")
                showToast(R.string.The_file_is_illegal)
                return false
            }
            // 提取 u32FileSize u32FileSize 为小端
            firmwareSize = (fileHeader[4].toInt() and 0xFF) or
                    ((fileHeader[5].toInt() and 0xFF) shl 8) or
                    ((fileHeader[6].toInt() and 0xFF) shl 16) or
                    ((fileHeader[7].toInt() and 0xFF) shl 24)
            // Example: bytes 4-7 of 10 27 00 00 give 0x2710 = 10000, and this length later trims
            // the decrypted data.
            LogUtil.e(TAG, "u32FileSize:$firmwareSize,$fileSize")

            // 提取 au8Product
            val productModelStr: String = MyUtil.BytesToString(fileHeader.copyOfRange(8, 23))
            // The model in the file must equal the lock's stored product model exactly.
            if (productModelStr != lock.lockProductModel) {
                LogUtil.e(TAG,
                    "productModelStr error $productModelStr,${lock.lockProductModel}")
                showToast(R.string.The_file_is_illegal)
                return false
            }

            // 提取 au8Ver
            versionBytes = fileHeader.copyOfRange(23, 26)
            // versionBytes goes into the OTA request; version is compared with the lock's current
            // version in onStartOtaButtonClick.
            version = MyUtil.array2Version(versionBytes!!)
            LogUtil.e(TAG, "au8Ver:  $version")

            // 提取 SID
            sid = MyUtil.array2Str(fileHeader.copyOfRange(26, 31))
            // The SID must be either the fixed string in this check or the lock's own SID; any
            // other value is rejected.
            if (sid != "0000000000" && sid != lock.lockSid) {
                LogUtil.e(TAG, "au8SID:  $sid,${lock.lockSid}")
                showToast(R.string.The_file_is_illegal)
                return false
            }

            // 提取 au8CheckSum
            md5 = MyUtil.array2Str(fileHeader.copyOfRange(32, 48))
            // The stored checksum is compared as a string with the MD5 of the still-encrypted
            // body, so corruption is caught before decryption.
            val md5bin = MyUtil.array2Str(OTAUtil.md5(fileBin))
            LogUtil.e(TAG, "md5bin:$md5bin")
            if (md5 != md5bin) {
                LogUtil.e(TAG, "au8CheckSum error:  $md5,$md5bin")
                showToast(R.string.The_file_is_illegal)
                return false
            }

            // The key is the MD5 of header bytes 0-30, so it depends on the magic, size, model,
            // version and SID fields.
            val aesKey = OTAUtil.md5(fileHeader.copyOfRange(0, 31))

            val bin = ByteArray(fileBin.size)

            // Blocks are chained by hand: block i is decrypted with the key and the previous
            // ciphertext block as iv, and the first block uses the key itself as iv; a null result
            // from any block ends the load.
            var iv:ByteArray  = aesKey   // 初始化为MD5
            val blockCount = fileBin.size / 16
            for (i in 0 until blockCount){
                // 遍历每个分组
                val cipherBlock = fileBin.copyOfRange(i * 16, i * 16 + 16)
                val plainBlock  = OTAUtil.aesDecrypt(cipherBlock,aesKey,iv)
                if (plainBlock != null)
                    System.arraycopy(plainBlock, 0, bin, i * 16, 16)
                else return false
                // 将当前密文块作为下一次解密的IV
                iv = cipherBlock
            }
            // The decrypted data is cut to the header's firmware size; a size larger than the body
            // makes copyOfRange throw, which is reported as illegal.
            firmwareData = bin.copyOfRange(0, firmwareSize)
            // checkSum is the sum of all firmware bytes read unsigned, kept to 16 bits. For
            // example, bytes FF and 01 give 0x100, and a total of 0x12345 becomes 0x2345. It is
            // sent with the set-OTA command.
            checkSum = 0
            for (value in firmwareData!!) {
                checkSum += value.toInt() and 0xff
            }
            checkSum = checkSum and 0xFFFF
            LogUtil.e(TAG, "checkFileSum:" + checkSum + "，" + firmwareSize)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(R.string.The_file_is_illegal)
            return false
        }
    }


    /**
     * Queries the uri that onActivityResult put in args, with all columns.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val uri = args?.getParcelable<Uri>("uri")!!
        return CursorLoader(this, uri, null, null, null, null);
    }

    /**
     * Takes the display name and size from the first row; loadFirmware sizes its read buffer from
     * that size.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (data != null && data.moveToNext()) {
            try {
                fileName = data.getString(data.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                fileSize =
                    data.getInt(data.getColumnIndex(OpenableColumns.SIZE))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Same acceptance as the file branch: the button is enabled first, and the UI is reset
        // below unless loadFirmware succeeds.
        if (fileName != null && fileName!!.lowercase(Locale.getDefault())
                .endsWith("dko")) {
            binding.tvFilePath.text = fileName
            binding.tvFilePathTitle.setText(R.string.select_file_title)
            binding.btnStartOTA.isEnabled = true
            if (loadFirmware()) {
                return
            }
        }
        binding.tvFilePath.text = ""
        binding.tvFilePathTitle.setText(R.string.select_file_ota)
        binding.btnStartOTA.isEnabled = false
        showToast(R.string.please_select_file)
    }

    /**
     * Clears the shown selection and disables upload when the loader's data is reset.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        binding.tvFilePath.text = ""
        binding.tvFilePathTitle.setText(R.string.select_file_ota)
        binding.btnStartOTA.isEnabled = false
    }

    /**
     * The button label acts as the state: start_dfu starts an upload after a version check,
     * cancel_dfu asks to cancel, and Back closes the screen.
     */
    fun onStartOtaButtonClick() {
        if (getString(R.string.start_dfu) == binding.btnStartOTA.text.toString()) {
            var version: String? = null
            // Group 2 takes the three-part number from the current version text, so "V1.2.3-beta"
            // gives "1.2.3"; the trailing .+ requires at least one character after the number.
            val pattern = Pattern.compile("([vV])?(\\d+\\.\\d+\\.\\d+).+")

            val matcher = pattern.matcher(binding.tvOldVersion.text.toString())
            if (matcher.matches()) {
                version = matcher.group(2)
            }

            var msgId = R.string.version_not_found
            if (version != null) {
                LogUtil.e(TAG, "version:$version,${this.version} ")
                // Only a positive comparison starts without asking; equal, lower or unfound
                // versions show a dialog whose Yes still starts the upload.
                val compare = MyUtil.compareVersion(this.version, version)
                msgId = if (compare > 0) {
                    -1
                } else if (compare == 0) {
                    R.string.version_same
                } else {
                    R.string.version_low
                }
            }
            if (msgId == -1) {
                startUpload()
            } else {
                val dialog: MaterialDialog = MaterialDialog(this)
                dialog.message(msgId)
                dialog.positiveButton(R.string.yes) { _ ->
                    startUpload()
                }
                dialog.negativeButton(R.string.no)
                dialog.show()
            }
        } else if (getString(R.string.cancel_dfu) == binding.btnStartOTA.text.toString()) {
            val dialog: MaterialDialog = MaterialDialog(this)
            dialog.message(R.string.dfu_upload_dialog_cancel_message)
            dialog.positiveButton(R.string.Sure) { _ ->
                repeatJob?.cancel()
                cancelled = true
                if (!uploading)
                    sendQuitOta()
                binding.progressbarFile.visibility = View.INVISIBLE
                binding.tvUploading.setText(R.string.dfu_status_aborted_msg)
                binding.tvProgress.text = null
                binding.tvProgress.visibility = View.INVISIBLE
                binding.btnStartOTA.isEnabled = true
                // The label becomes Back, so the next click finishes the activity.
                binding.btnStartOTA.setText(R.string.Back)

            }
            dialog.negativeButton(R.string.Back)
            dialog.show()
        } else if (getString(R.string.Back) == binding.btnStartOTA.text.toString()) {
            finish()
        }
    }

    private fun startUpload() {
        // Resets per-attempt state and the queue before the first request, so a new attempt after
        // a failure starts from zero; if the lock is not connected, only a toast is shown.
        if (bleService!!.isConnected(lock.lockBleMac)) {
            retryCount = 0
            otaEntered = false
            uploading = false
            repeatFirstRound = true
            commandQueue.clear()
            sendOtaRequest()

            binding.progressbarFile.visibility = View.VISIBLE
            // Stays indeterminate; the percentage appears in tvProgress once packages are sent.
            binding.progressbarFile.isIndeterminate = true
            binding.tvUploading.setText(R.string.dfu_status_uploading)
            binding.tvUploading.visibility = View.VISIBLE
            binding.tvProgress.visibility = View.VISIBLE
            binding.tvProgress.text = null
            binding.layoutSelectFile.isEnabled = false
            binding.btnStartOTA.setText(R.string.cancel_dfu)
        } else showToast(R.string.Bluetooth_Disconnected)
    }

    /**
     * Each call, retries included, counts toward retryCount and queues one encrypted request
     * carrying the file's version bytes.
     */
    private fun sendOtaRequest() {
        retryCount++
        commandQueue.add(MyUtil.encrypt(MyUtil.getKaBaOTAOrder(lock.keyId, versionBytes), MyUtil.getTransAesKey(lock)))
        writeNextCommand()
    }

    /**
     * Each run waits 2 s and, if OTA is still not entered, resends and schedules itself again.
     * Traced from the first request (retryCount 1): resend at 2 s (2), resend at 4 s (3), and at 6
     * s, with retryCount 3, the upload fails unless a success reply has set otaEntered. repeatJob
     * always holds the newest run, so one cancel stops the chain.
     */
    private fun repeatToOTAModel() {
        repeatJob = GlobalScope.launch(Dispatchers.Main) {
            delay(2000)
            if (retryCount < 3) {
                if (!otaEntered) {
                    sendOtaRequest()
                    repeatToOTAModel()
                }
            } else {
                if (!otaEntered)
                    onOtaFailed()
            }
        }
    }

    /**
     * Returns the screen to its pre-upload state so another file or attempt can be started.
     */
    internal fun resetUploadUi() {
        binding.progressbarFile.visibility = View.INVISIBLE
        binding.tvProgress.visibility = View.INVISIBLE
        binding.tvUploading.visibility = View.INVISIBLE
        binding.btnStartOTA.setText(R.string.start_dfu)
        binding.layoutSelectFile.isEnabled = true
    }

    /**
     * Announces the end over EventBus only when the package stage was active; the UI reset always
     * runs, through runOnUiThread.
     */
    private fun onOtaFailed() {
        if (uploading) {
            uploading = false
            EventBus.getDefault().post(EventKaBaOTA(lock.lockBleMac, uploading))
        }
        runOnUiThread {
            resetUploadUi()
        }
    }


    /**
     * Pops the head frame and writes it while holding the activity's monitor; empty or null
     * entries are skipped by recursing to the next one. Nothing happens while the service is
     * unbound or the queue is empty.
     */
    private fun writeNextCommand() {
        if (bleService != null && commandQueue.isNotEmpty()) {
            val data: ByteArray? = commandQueue.pop()
            if (data != null && data.isNotEmpty()) {
                synchronized(this) {
                    bleService!!.writeRXCharacteristic(lock, data)
                }
            } else if (commandQueue.isNotEmpty()) {
                writeNextCommand()
            }

        }
    }
    /**
     * Queues the encrypted quit command and writes it; used on cancel and after the last package.
     */
    private fun sendQuitOta(){
        LogUtil.e(TAG, "quitOTA" )
        commandQueue.add(MyUtil.encrypt(MyUtil.getKaBaQuitOTAOrder(lock.keyId), MyUtil.getTransAesKey(lock)))

        writeNextCommand()

    }
    /**
     * Builds package packageIndex in a main-thread coroutine and replaces any pending build.
     * Packages are 244 bytes: with firmwareSize 1000 there are 5, indexes 0-3 cover bytes 0-975
     * and index 4 the last 24; an index past the end builds nothing.
     */
    private fun sendNextPackage() {
        if (firmwareData == null) {
            return
        }
        LogUtil.e(TAG, "packageCount:" + packageCount + "，packageIndex：" + packageIndex)
        sendJob?.cancel()
        sendJob = GlobalScope.launch(Dispatchers.Main) {
            val data: ByteArray? = if (packageIndex < packageCount - 1) {
                firmwareData!!.copyOfRange(packageIndex * 244, (packageIndex + 1) * 244)
            } else if (packageIndex == packageCount - 1) {
                firmwareData!!.copyOfRange(packageIndex * 244, firmwareSize)
            } else {
                null
            }
            if (data != null) {
                // The package command is split into mtu-sized chunks, each encrypted separately
                // and queued; for example, a 250-byte command with mtu 20 gives 12 chunks of 20
                // and one of 10. Only the first chunk is written here, and the rest follow
                // write-end broadcasts.
                val bytes = MyUtil.getKaBaOTASendFirmwareOrder(lock.keyId, packageIndex,
                    data)
                LogUtil.e(TAG, "sendFirmware:" + MyUtil.array2Str(bytes))
                LogUtil.e(TAG, "校验:" + MyUtil.checkData(bytes))
                val packageCount = if (bytes.size % mtu == 0) {
                    bytes.size / mtu
                } else
                    bytes.size / mtu + 1
                for (i in 0 until packageCount) {
                    val encrypt: ByteArray = if (i == packageCount - 1) {
                        MyUtil.encrypt(bytes.copyOfRange(mtu * i, bytes.size), MyUtil.getTransAesKey(lock))
                    } else {
                        MyUtil.encrypt(bytes.copyOfRange(mtu * i, mtu * i + mtu), MyUtil.getTransAesKey(lock))
                    }
                    commandQueue.add(encrypt)
                }
                writeNextCommand()
                // Uses the index before the increment, so it shows the share of packages sent
                // before this one; with 5 packages, index 2 shows 40.
                showProgress(packageIndex)
                packageIndex++
            }
        }
    }

    internal fun updateProgress(progress: Int) {
        // Takes a string resource id, not a percentage number.
        binding.tvProgress.setText(progress)
        binding.tvProgress.visibility = View.VISIBLE
    }

    /**
     * Handles the lock's replies: bytes[2] is read as the data length, the status is bytes[2 +
     * dataLength] with 0 meaning success, and bytes[4] selects the stage. For example, with
     * bytes[2] = 3 the status is bytes[5].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOtaResult(otaResult: EventKaBaOTAResult) {
        var otaFinished = 0
        val bytes = otaResult.bytes ?: return
        if (otaResult.mtu != 0) {
            mtu = otaResult.mtu
        }
        try {
            val dataLength = 0xFF and bytes[2].toInt()
            otaFinished = 0xFF and bytes[4 + dataLength - 2].toInt()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Reply to the OTA request: success marks OTA as entered, stops retries and queues set-OTA
        // with the firmware size, package size 244 and checkSum; a failure starts the retry loop
        // once.
        if (0xFF and bytes[4].toInt() == 0x34) {
            LogUtil.e(TAG, "进入OTA: $otaFinished")

            if (otaFinished == 0) {
                otaEntered = true

                LogUtil.e(TAG, "setOTA")
                repeatJob?.cancel()
                commandQueue.add(MyUtil.encrypt(MyUtil.setKaBaOTAOrder(lock.keyId, firmwareSize,
                    244, checkSum),
                    MyUtil.getTransAesKey(lock)))
                writeNextCommand()

            } else {
                if (repeatFirstRound) {
                    repeatFirstRound = false
                    repeatToOTAModel()
                }
            }
        } else if (0xFF and  bytes[4].toInt() == 0x35) {
            // Reply to set-OTA: success rounds the package count up (1000 bytes gives 4 full
            // packages plus 1 partial, so 5), enters the package stage and sends package 0; a
            // failure ends the upload.
            LogUtil.e(TAG, "设置OTA: $otaFinished")
            if (otaFinished == 0) {
                val fileLength = firmwareSize
                val packageMod = fileLength % 244
                var packageCount = fileLength / 244
                if (packageMod != 0)
                    packageCount++
                this.packageCount = packageCount
                this.packageIndex = 0
                uploading = true
                System.currentTimeMillis()
                EventBus.getDefault()
                    .post(EventKaBaOTA(lock.lockBleMac,
                        uploading))
                sendNextPackage()
            } else {
                onOtaFailed()
            }
        } else if (0xFF and bytes[4].toInt() == 0x36) {
            // Reply to a package: while packages remain, the next one is sent unless the upload
            // was cancelled, in which case quit is sent and the stage ends; after the last
            // package, quit is sent and success runs. Any non-zero status ends the upload.
            LogUtil.e(TAG, "OTA firmware : $otaFinished")
            if (otaFinished == 0) {
                // packageIndex was raised after each send, so a value equal to packageCount means
                // the last package has been acknowledged.
                if (packageIndex < this.packageCount) {
                    if (cancelled){
                        sendQuitOta()

                        uploading = false
                        EventBus.getDefault().post(EventKaBaOTA(lock.lockBleMac, uploading))
                    }
                    else
                        sendNextPackage()
                } else {
                    sendQuitOta()
                    uploading = false
                    runOnUiThread { otaSuccess() }
                    EventBus.getDefault()
                        .post(EventKaBaOTA(lock.lockBleMac,
                            uploading))
                }
            } else {
                onOtaFailed()
            }
        }
    }

    private fun otaSuccess() {
        ActionRunnable(this, 3).run()
    }

    private fun showProgress(index: Int) {
        // The percentage is integer division over packageCount, set on the UI thread.
        runOnUiThread { binding.tvProgress.text = getString(R.string.dfu_uploading_percentage, 100 * index / packageCount) }
    }

    companion object
}
