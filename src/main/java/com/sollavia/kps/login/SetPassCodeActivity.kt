/*
 * Collects a four-digit passcode twice from a custom on-screen keyboard, shows progress as four
 * dot views, and saves the code to shared preferences once both entries match. Every keyboard text
 * change or single delete calls checkETPassCodeLength, which redraws the dots. At four characters
 * it either stores the first entry and clears the field for confirmation, or compares the
 * confirmation with the stored entry. The two fields keep that state between the two passes. When
 * started with KEY_IS_REGISTER set to true, a successful match also opens the next registration
 * screen before the activity finishes with RESULT_OK.
 */
package com.sollavia.kps.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivitySetPassCodeBinding
import com.sollavia.kps.util.FingerPrintUtil
import com.sollavia.kps.util.LogUtil
import com.jakewharton.rxbinding2.view.RxView
import com.jay.easykeyboard.action.KeyBoardActionListener
import app.device.listeners.SwitchActionConsumer
import java.util.concurrent.TimeUnit

class SetPassCodeActivity : BaseActivity<ActivitySetPassCodeBinding>() {

    /**
     * Set once the first four characters are captured. Nothing in this class sets it back to
     * false, so every later four-character entry is treated as a confirmation.
     */
    internal var hasFirstPassCode: Boolean = false
    internal var firstPassCode: String = ""

    private fun checkETPassCodeLength() {

        // Holds the entered text itself, not its length; the when below switches on its character
        // count.
        val length = binding.etPassCode.text.toString()
        //根据已输入的位数更新圆点背景
        when (length.length) {
            // Each entered digit switches one more dot, left to right, to the _1 drawable; e.g.
            // two characters give _1, _1, plain, plain. Zero or more than four characters fall to
            // else and show all four plain.
            1 -> setPassCodeBackgrounds(R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg)
            2 -> setPassCodeBackgrounds(R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg)
            3 -> setPassCodeBackgrounds(R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg)
            4 -> setPassCodeBackgrounds(R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg_1, R.drawable.ic_pass_code_bg_1)
            else -> setPassCodeBackgrounds(R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg)
        }
        if (length.length == 4) {
            if (!hasFirstPassCode) {
                firstPassCode = length
                hasFirstPassCode = true
                binding.includeTitle.tvCancel.setText(R.string.Previous)
                binding.tvPassCode.setText(getString(R.string.Confirm_PassCode))
                // Clearing the field starts the confirmation pass, and the next line resets the
                // dots as well.
                binding.etPassCode.setText("")
                setPassCodeBackgrounds(R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg)
            } else {
                // On a mismatch only the confirmation is cleared. firstPassCode and
                // hasFirstPassCode stay as they are, so the user retries the confirmation, not the
                // first entry.
                if (firstPassCode != length) {
                    showToast(R.string.Passcode_Inconsistent)
                    binding.etPassCode.setText("")
                    setPassCodeBackgrounds(R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg, R.drawable.ic_pass_code_bg)
                } else {
                    //记录已经创建了passCode
                    getSharedPreferences()!!.edit().putBoolean("KEY_USE_PASS_CODE", true).putString("KEY_PASS_CODE", length).apply()
                    //处于注册过程中，则采集完成后才需要判断是否支持指纹采集界面
                    if (intent.getBooleanExtra(KEY_IS_REGISTER, false)) {
                        //如果设备支持指纹录入，则跳转到指纹录入界面，否则直接注册成功
                        if (FingerPrintUtil.isSupportFingerprint(this))
                            // Which screen follows depends on whether FingerPrintUtil reports
                            // fingerprint support for this device.
                            startActivity(Intent(this, RegisterThreeActivity::class.java))
                        else
                            startActivity(Intent(this, RegisterSuccessful::class.java))
                    }
                    // RESULT_OK is returned whether or not the registration flag was set, so a
                    // caller that started this activity for a result learns that the passcode was
                    // saved.
                    setResult(Activity.RESULT_OK)
                    finish()
                }


            }
        }
    }

    override fun initActionbar() {

        binding.includeTitle.tvCancel.setVisibility(View.VISIBLE)
        binding.includeTitle.tvTitle.text = getString(R.string.Setup_PassCode)
    }

    override fun getPermission() {

    }

    override fun init() {

        // Binds the keyboard to the passcode field so its keys edit that text.
        binding.mKeyboard.setEditText(binding.etPassCode)
    }

    override fun getViewBinding(): ActivitySetPassCodeBinding {
        return ActivitySetPassCodeBinding.inflate(layoutInflater)
    }

    fun setPassCodeBackgrounds(background1: Int, background2: Int, background3: Int, background4: Int) {

        binding.viewPssCode1.setBackgroundResource(background1)
        binding.viewPssCode2.setBackgroundResource(background2)
        binding.viewPssCode3.setBackgroundResource(background3)
        binding.viewPssCode4.setBackgroundResource(background4)
    }

    @SuppressLint("CheckResult")
    override fun setListener() {

        // Taps within 600 ms of the first are dropped by throttleFirst, so a quick double tap
        // reaches the consumer once.
        RxView.clicks(binding.includeTitle.tvCancel)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(SwitchActionConsumer(this, 3))

        //自定义键盘事件监听
        binding.mKeyboard.setOnKeyboardActionListener(object : KeyBoardActionListener {
            // 输入的时候回调的方法
            override fun onTextChange(editable: Editable) {
                LogUtil.e(TAG, "onTextChange:${editable.length}")
                checkETPassCodeLength()
            }

            //清除全部文字监听
            override fun onClearAll() {
            }

            // 删除单个文字监听
            override fun onClear() {
                // Deleting a character also redraws the dots; onClearAll has an empty body.
                checkETPassCodeLength()
            }

            override fun onComplete() {
            }
        })
    }

    companion object {

        // 启动该Activity所需要的固定 KEY
        const val KEY_IS_REGISTER = "KEY_IS_REGISTER"     //是否为注册流程启动该Activity
    }
}
