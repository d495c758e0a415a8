/*
 * Shows either a license page or a data-analysis policy page in a web view. The title comes from
 * an intent extra, and the page language comes from the app's language setting. initActionbar
 * stores the KEY_TYPE extra in the type field and sets the title. init then reads that field to
 * pick one of two pages, so the extra only affects the page if initActionbar has already run.
 * Without a network connection no page is loaded and a toast is shown instead.
 */
package com.sollavia.kps.protocol

import android.annotation.SuppressLint
import android.util.Log
import app.device.listeners.BackClickListener
import app.listeners2.ClickListener
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityGuideLicenseDetailBinding
import com.sollavia.kps.util.MyUtil
import com.finddreams.languagelib.MultiLanguageUtil

/**
 * 用户协议
 *
 */
class LicenseGuide1DetailActivity : BaseActivity<ActivityGuideLicenseDetailBinding>() {
    /**
     * Set from the KEY_TYPE extra. TYPE_LICENSE selects the license title and page; every other
     * value, including TYPE_SHARE, selects the data-analysis title and the other page.
     */
    var type = TYPE_LICENSE
    override fun getViewBinding(): ActivityGuideLicenseDetailBinding {
        return ActivityGuideLicenseDetailBinding.inflate(
            layoutInflater
        )
    }

    override fun getPermission() {

    }


    override fun init() {
        if (MyUtil.isNetworkAvailable(this)) {
            var lang = 0
            // This local shadows the type field, so the page choice further down has to use
            // this.type.
            val type = MultiLanguageUtil.getInstance().languageType
            // Maps the language setting to lang. Setting 0 uses the system locale; 2 or 3 give 1;
            // 4 gives 2; any other value leaves 0. For example, setting 0 with system language
            // "ja" gives 2, which loads the JP variant.
            when (type) {
                // follow the system language
                0 -> {
                    var langfont = MultiLanguageUtil.getInstance().sysLocale.language
                    Log.e("TAG", "init: $langfont")
                    if ("zh" == langfont || "tw" == langfont) {
                        lang = 1
                    } else if ("ja" == langfont) {
                        lang = 2
                    }
                }

                2, 3 -> {
                    lang = 1
                }

                4 -> {
                    lang = 2
                }
            }
            when (lang) {
                0 -> if (this.type == TYPE_LICENSE) binding.webView.loadUrl("https://policy.vendor.example/eula.html#EN") else binding.webView.loadUrl(
                    "https://policy.vendor.example/gdpr.html#EN"
                )

                1 -> if (this.type == TYPE_LICENSE) binding.webView.loadUrl("https://policy.vendor.example/eula.html#CN") else binding.webView.loadUrl(
                    "https://policy.vendor.example/gdpr.html#CN"
                )

                2 -> if (this.type == TYPE_LICENSE) binding.webView.loadUrl("https://policy.vendor.example/eula.html#JP") else binding.webView.loadUrl(
                    "https://policy.vendor.example/gdpr.html#JP"
                )
            }
        } else {
            showToast(R.string.check_network)
        }
    }

    override fun initActionbar() {
        type = intent.getIntExtra(KEY_TYPE, TYPE_LICENSE)
        if (type == TYPE_LICENSE) {
            binding.includeTitle.tvTitle.setText(R.string.End_User_License_Agreement)
        } else {
            binding.includeTitle.tvTitle.setText(R.string.User_Data_Analysis)
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        binding.btnSure.setOnClickListener(ClickListener(this, 2))
        binding.cancelSure.setOnClickListener(BackClickListener(this, 3))
    }

    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val TYPE_LICENSE = 0
        const val TYPE_SHARE = 1
    }


}
