/*
 * Scans a lock QR code with the camera or decodes one from a picked image, then hands the decoded
 * text to AddNewLockActivity2. The live-scan callback and the image result in onActivityResult
 * follow the same routing rule. isClassRunning checks the app's tracked activity list. If
 * AddNewLockActivity2 is already there, the text goes back as this activity's result; otherwise a
 * new AddNewLockActivity2 is started with it. Either way this activity then finishes, while an
 * undecodable code only shows a toast and leaves scanning open.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.util.LogUtil
import com.finddreams.languagelib.MultiLanguageUtil
import com.jakewharton.rxbinding2.view.RxView
import com.king.zxing.CaptureActivity
import com.king.zxing.util.CodeUtils
import app.handlers.ActivityActionConsumer as CancelClickConsumer
import java.util.concurrent.TimeUnit

class AddNewLockActivity1 : CaptureActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_lock_1
    }

    override fun getIvTorchId(): Int {
        return 0
    }
    /**
     * Compares each tracked activity's fully qualified class name with className; it throws if the
     * App's activities list is null and returns false when the list is empty.
     */
    fun isClassRunning(className: String): Boolean {
        val activities = (application as App).activities!!
        for (activity in activities) {
            if (activity.javaClass.name == className) {
                return true
            }
        }
        return false
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 carries a picked image list under "select_result"; only the first path is
        // decoded, and a null or empty list does nothing.
        if (requestCode == 1) {
            data?.let {
                val imageList: List<String>? =
                    data.getStringArrayListExtra("select_result")
                data.getBooleanExtra("is_camera_image", false)
                imageList?.let {

                    if (imageList.isNotEmpty()) {
                        LogUtil.e("TAG", imageList[0])
                        val text = CodeUtils.parseCode(imageList[0])
                        if (text != null) {
                            val AddNewLockActivity2ClassName = AddNewLockActivity2::class.java.name
                            // An existing AddNewLockActivity2 receives the text through setResult,
                            // under the same extra key its own onActivityResult reads, so no
                            // second instance is opened.
                            if (isClassRunning(AddNewLockActivity2ClassName)) {
                                val i = Intent()
                                i.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", text)
                                setResult(Activity.RESULT_OK, i)
                            } else {
                                val i = Intent(this, AddNewLockActivity2::class.java).apply {
                                    putExtra("com.sollavia.kps.Constant.EXTRA_DATA", text)
                                }

                                startActivity(i)
                            }
                            // Finishing is what delivers the result set above to the waiting
                            // caller.
                            finish()
                        } else {
                            Toast.makeText(this, R.string.qrcode_error, Toast.LENGTH_SHORT).show()
                        }

                    }
                }
            }
        }
    }
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(com.sollavia.kps.R.id.tvTitle).setText(R.string.Add_New_Lock)
        findViewById<TextView>(com.sollavia.kps.R.id.tvCancel).visibility = View.VISIBLE
        // throttleFirst passes the first tap and drops further taps for 600 ms, so a quick double
        // tap triggers the action only once.
        RxView.clicks(findViewById(com.sollavia.kps.R.id.tvCancel))
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(CancelClickConsumer(this, CancelClickConsumer.ACTION_FINISH_AddNewLockActivity1))

        findViewById<ImageView>(com.sollavia.kps.R.id.ivOperate).setImageResource(R.drawable.ic_photo)
        RxView.clicks(findViewById(com.sollavia.kps.R.id.ivOperate))
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(com.sollavia.kps.device.activity.ActivityActionConsumer(this,0))
    }

    override fun onResultCallback(result: String?): Boolean {
        if (result != null) {
            val AddNewLockActivity2ClassName = AddNewLockActivity2::class.java.name
            if (isClassRunning(AddNewLockActivity2ClassName)) {
                val i = Intent()
                i.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", result)
                setResult(Activity.RESULT_OK, i)
            } else {
                val i = Intent(this, AddNewLockActivity2::class.java).apply {
                    putExtra("com.sollavia.kps.Constant.EXTRA_DATA", result)
                }

                startActivity(i)
            }
            finish()

        } else {
            Toast.makeText(this, R.string.qrcode_error, Toast.LENGTH_SHORT).show()
        }
        // Returns true on both the success path and the error-toast path.
        return true
    }

    /**
     * Runs before onCreate, so the context from MultiLanguageUtil is already in place when the
     * title string is looked up.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase))
    }

    companion object
}
