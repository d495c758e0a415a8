/*
 * Displays a device QR code built from intent extras and offers save, rebind and, in some cases,
 * delete actions from a bottom dialog. initActionbar reads the sid and sets up the toolbar. init
 * then reads the QR text and the from-history flag and renders a 400-pixel bitmap. These fields
 * are internal, so code elsewhere in the module that is handed this activity can read them.
 * Throttled taps on the QR layout go to an ActionConsumer. saveWithPermission builds the option
 * dialog inside its write-permission callback, and saveImageToGallery writes the bitmap to a file.
 */
package com.sollavia.kps.qrcode

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import app.device.listeners.ActionConsumer
import app.qrcode.listeners.DeleteOptionAction
import app.qrcode.listeners.FinishClickListener
import app.qrcode.listeners.RebindOptionAction
import app.qrcode.listeners.SaveToPhoneAction
import com.blankj.utilcode.util.PathUtils
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityQrCodeBinding
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.util.MyUtil
import com.king.zxing.util.CodeUtils
import com.zalmevik.iosbottomdialog.IosBottomDialog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 查看二维码
 *
 */
class QrCodeActivity : BaseActivity<ActivityQrCodeBinding>() {
    internal var sid: String? = null
    internal var qrCode: String? = null
    internal var bitmap: Bitmap? = null
    /**
     * Read in init from KEY_FORM_HISTORY. It is private, but the companion's saveWithPermission
     * can still read it.
     */
    private var formFromHistory: Boolean = false
    override fun getViewBinding(): ActivityQrCodeBinding {
        return ActivityQrCodeBinding.inflate(layoutInflater)
    }

    override fun getPermission() {
        // Write access is requested only below API 33 and only when it is not already held; the
        // empty callback means nothing follows a grant here.
        if (Build.VERSION.SDK_INT < 33) {
            if (!MyUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                getPermissionWrite {  }
            }
        }
    }

    override fun init() {
        formFromHistory = intent.getBooleanExtra(KEY_FORM_HISTORY, false)
        qrCode = intent.getStringExtra(KEY_QR_CODE)
        if (qrCode == null) {
            binding.ivQrCode.setVisibility(View.INVISIBLE)
            binding.tvSid.setText(R.string.Empty)
        }
        // This runs even when qrCode is null. Whatever comes back decides the final state, because
        // a non-null bitmap overwrites the Empty caption set above.
        bitmap = CodeUtils.createQRCode(qrCode, 400, null)
        if (bitmap == null) {
            binding.ivQrCode.setVisibility(View.INVISIBLE)
            binding.tvSid.setText(R.string.Empty)
        } else {
            binding.ivQrCode.setImageBitmap(bitmap)
            // For sid "123" the caption becomes "F123". saveImageToGallery later reuses that
            // caption as the file name F123.jpg.
            binding.tvSid.setText("F$sid")
        }
    }

    override fun initActionbar() {
        sid = intent.getStringExtra(KEY_SID)
        binding.includeTitle.tvTitle.setText(R.string.Device_QR_Code)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(FinishClickListener(this))
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst passes the first tap and drops further taps for 600 ms, so a quick double
        // tap reaches ActionConsumer only once.
        com.jakewharton.rxbinding2.view.RxView.clicks(binding.qrLayout)
            .throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActionConsumer(this, 5))

    }

    /**
     * Writes the QR code as a JPEG named after the shown sid into the pictures folder
     * and asks the media scanner to pick it up.
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap) {
        // The name comes from the caption rather than the sid field, so it carries the F prefix,
        // or reads the Empty string if no code was shown.
        val file = File(PathUtils.getExternalPicturesPath(), "${binding.tvSid.text}.jpg")
        try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        // Reached only when the write succeeded. Both catch branches return early, so a failed
        // save sends no scan broadcast and shows no toast.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        showToast(getString(R.string.Saved_Path_Format, file.path))
    }


    companion object {
        const val KEY_SID = "KEY_SID"
        const val KEY_QR_CODE = "KEY_QR_CODE"
        const val KEY_FORM_HISTORY = "KEY_FORM_HISTORY"

        @JvmStatic
        fun saveWithPermission(activity: QrCodeActivity) {
            activity.getPermissionWrite {
                // The dialog is skipped when there is no QR text or bitmap, or when the caption
                // still shows the Empty string set by init.
                if (activity.qrCode == null || activity.bitmap == null) return@getPermissionWrite
                val tvSid = activity.binding.tvSid
                if (tvSid.getText()
                        .toString() == activity.getString(R.string.Empty)
                ) return@getPermissionWrite
                val builder = IosBottomDialog.Builder(activity).addOption(
                    activity.getString(R.string.Save_to_phone),
                    activity.resources.getColor(R.color.colorPrimary),
                    SaveToPhoneAction(activity),
                    true
                ).addOption(
                    activity.getString(R.string.Rebind),
                    activity.resources.getColor(R.color.colorPrimary),
                    RebindOptionAction(activity),
                    true
                )
                // The !! throws if the application has no DAO session.
                val daoSession = (activity.application as App).daoSession!!
                // Looks for a lock with this sid whose IsDelete is 0; unique() gives null when
                // none matches.
                val lock = daoSession.myLockDao.queryBuilder().where(
                    MyLockDao.Properties.LockSid.eq(activity.sid),
                    MyLockDao.Properties.IsDelete.eq(0)
                ).unique()
                // Delete is offered only when the screen was opened from history and no such
                // undeleted lock exists. Otherwise the dialog shows only Save to phone and Rebind.
                if (activity.formFromHistory && lock == null) builder.addOption(
                    activity.getString(R.string.Delete),
                    activity.resources.getColor(R.color.colorPrimary),
                    DeleteOptionAction(activity),
                    true
                )
                builder.create().show()
            }
        }
    }
}
