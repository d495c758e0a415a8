/*
 * Hosts a WebView that shows the support page in English, Chinese or Japanese. init enables
 * JavaScript and DOM storage and fits the page to the screen width. onResume picks the page from
 * the app language, or from the system language when the app follows the system. It loads the page
 * once per fragment instance and shows a toast instead while no network is available.
 */
package com.sollavia.kps.support

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebChromeClient
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseFragment
import com.sollavia.kps.databinding.FragmentSupportBinding
import com.sollavia.kps.util.MyUtil
import com.finddreams.languagelib.MultiLanguageUtil
import java.util.Locale

class MySupportFragment : BaseFragment<FragmentSupportBinding>() {
    companion object
    /**
     * Set only after a load is started, so an offline resume shows the toast and the next resume
     * tries again.
     */
    var supportLoaded = false
    override fun init() {
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true

        webSettings.domStorageEnabled = true

        webSettings.useWideViewPort = true

        webSettings.loadWithOverviewMode = true

        binding.webView.webChromeClient = WebChromeClient()
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSupportBinding {
        return FragmentSupportBinding.inflate(inflater, container, false)
    }

    override fun initActionbar() {

    }

    override fun setListener() {

    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        if (supportLoaded) {
            //当前页面已经加载过，则不再次重复加载
            return
        }
        if (MyUtil.isNetworkAvailable(context)) {
            // Index 0 is the English page, 1 the Chinese and 2 the Japanese; language types 2 and
            // 3 both give 1, and any unknown type gives 0.
            val index = when (MultiLanguageUtil.getInstance().languageType) {
                1 -> 0
                2 -> 1
                3 -> 1
                4 -> 2
                // Follow system: the system locale's language code decides, so a zh_TW locale,
                // whose language is zh, also gives 1.
                0 -> {
                    //跟随系统语言的判断逻辑
                    when (MultiLanguageUtil.getInstance().sysLocale.language.lowercase(Locale.getDefault())
                        .also { Log.e("TAG", "init: $it") }) {
                        "ja" -> 2
                        "zh", "tw" -> 1
                        else -> 0
                    }
                }
                else -> 0
            }

            when (index) {
                0 -> binding.webView.loadUrl("https://support.example/support.html#EN")
                1 -> binding.webView.loadUrl("https://support.example/support.html#CN")
                2 -> binding.webView.loadUrl("https://support.example/support.html#JP")
            }

            supportLoaded = true

        } else {
            showToast(R.string.check_network)
        }
    }
}
