/*
 * Shows either the license agreement or the data-use page in a web view, chosen by the type extra
 * on the intent. initActionbar reads the type and sets the title. init then picks the page's
 * language anchor from the app language, or from the system locale when that is 0, and loads it
 * only when the network is available. The confirm button and the toolbar arrow both close the
 * screen.
 */
package com.sollavia.kps

import android.annotation.SuppressLint
import android.util.Log

import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityLicenseDetailBinding
import com.sollavia.kps.util.MyUtil
import com.finddreams.languagelib.MultiLanguageUtil
import com.jakewharton.rxbinding2.view.RxView

import app.handlers.ActivityActionConsumer
import app.handlers.FinishActivityClickListener

import java.util.concurrent.TimeUnit

class LicenseDetailActivity : BaseActivity<ActivityLicenseDetailBinding>() {
    /**
     * 0 equals TYPE_LICENSE, and init loads the data-use page for any other value, so type must be
     * read in initActionbar before init runs.
     */
    var type: Int = 0

    override fun init() {
        if (MyUtil.isNetworkAvailable(this)) {
            var language = MultiLanguageUtil.getInstance().languageType
            if (language == 0) {
                // Follow the system locale, mapped onto the same language types
                val sysLanguage = MultiLanguageUtil.getInstance().sysLocale.language
                Log.e("TAG", "init: $sysLanguage")
                // For example, a zh locale maps to 2 and loads the CN anchor, while an unmatched
                // locale stays 0 and falls through to EN.
                language = when (sysLanguage) {
                    "zh", "tw" -> 2
                    "ja" -> 4
                    else -> 0
                }
            }
            when (language) {
                // Language types 2 and 3 share the CN pages.
                2, 3 -> {
                    if (type == 0) binding.webView.loadUrl("https://docs.example/eula.html#CN") else binding.webView.loadUrl(
                        "https://docs.example/gdpr.html#CN"
                    )
                }
                4 -> {
                    if (type == 0) binding.webView.loadUrl("https://docs.example/eula.html#JP") else binding.webView.loadUrl(
                        "https://docs.example/gdpr.html#JP"
                    )
                }
                else -> {
                    if (type == 0) binding.webView.loadUrl("https://docs.example/eula.html#EN") else binding.webView.loadUrl(
                        "https://docs.example/gdpr.html#EN"
                    )
                }
            }

        } else {
            // Nothing is loaded when offline, and the web view stays empty.
            showToast(R.string.check_network)
        }
    }

    override fun initActionbar() {
        // If the extra is missing, type falls back to TYPE_LICENSE.
        type = intent.getIntExtra(KEY_TYPE, TYPE_LICENSE)
        if (type == TYPE_LICENSE) {
            binding.includeTitle.tvTitle.setText(R.string.End_User_License_Agreement)
        } else {
            binding.includeTitle.tvTitle.setText(R.string.User_Data_Analysis)
        }
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(FinishActivityClickListener(this, FinishActivityClickListener.TYPE_LICENSE_DETAIL))
    }

    override fun getViewBinding(): ActivityLicenseDetailBinding {
        return ActivityLicenseDetailBinding.inflate(layoutInflater)
    }

    override fun getPermission() {

    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst passes only the first click in each 600 ms window, so a double tap sends
        // one finish action.
        RxView.clicks(binding.btnSure)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer(this, ActivityActionConsumer.ACTION_FINISH))
    }

    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val TYPE_LICENSE = 0
        /**
         * Any non-zero value, this one included, selects the data-use page and its title.
         */
        const val TYPE_SHARE = 1
    }
}
