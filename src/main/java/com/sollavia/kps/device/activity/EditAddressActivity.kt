/*
 * Edits a house address and returns it to the calling screen. init pre-fills the field from the
 * EXTRA_DATA string and passes the field with 50 to MyUtil.setEditTextInhibitInputSpaChat. Save
 * trims the text and shows an error dialog when nothing remains. Otherwise it sets RESULT_OK with
 * the trimmed address under the same EXTRA_DATA key and then finishes.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityEditHouseAddressBinding
import com.sollavia.kps.util.MyUtil
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class EditAddressActivity : BaseActivity<ActivityEditHouseAddressBinding>() {

    companion object {
        const val DEFAULT_FLAG = 0
    }


    override fun getViewBinding(): ActivityEditHouseAddressBinding {
        return ActivityEditHouseAddressBinding.inflate(layoutInflater)
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Modify_Address)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        // Leaving by the back arrow sets no result, so the caller receives RESULT_CANCELED and
        // keeps its old address.
        binding.includeTitle.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getPermission() {

    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst ignores further taps for 600 ms, so a double tap cannot open two error
        // dialogs.
        RxView.clicks(binding.btnSave).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe {
                val houseAddress = binding.etAddress.text.toString().trim()

                // After trim, input made only of whitespace counts as empty. Returning from the
                // subscribe lambda keeps the screen open with no result set.
                if (houseAddress.isNullOrEmpty()) {
                    MaterialDialog(this).show {
                        title(R.string.Error)
                        message(R.string.please_input_address)
                        positiveButton(R.string.OK)
                    }
                    return@subscribe
                }

                val dataIntent = Intent()
                dataIntent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", houseAddress)
                setResult(RESULT_OK, dataIntent)
                finish()
            }
    }

    override fun init() {
        binding.etAddress.setText(intent.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA"))
        MyUtil.setEditTextInhibitInputSpaChat(binding.etAddress, 50)
    }
}
