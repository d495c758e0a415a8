/*
 * Hosts a WebView that loads a fixed embedded video page, using the same settings as
 * MyFAQsFragment. The lifecycle overrides pause and resume WebView timers along with the activity,
 * and destroy the WebView in onDestroy.
 */
package com.sollavia.kps.faqs

import android.annotation.SuppressLint
import android.webkit.WebSettings
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityPlayerBinding

class PlayerActivity : BaseActivity<ActivityPlayerBinding>() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.saveFormData = false
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        binding.webView.loadUrl("http://player.youku.com/embed/XMjg4NjQ0MDEwMA==")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView must not be used after destroy.
        binding.webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers affects every WebView in the process, so onResume must call resumeTimers or
        // all of them stay frozen.
        binding.webView.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.resumeTimers()
    }

    override fun getPermission() {

    }

    override fun initActionbar() {

    }

    override fun setListener() {

    }

    override fun getViewBinding(): ActivityPlayerBinding = ActivityPlayerBinding.inflate(layoutInflater)
}
