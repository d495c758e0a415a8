/*
 * Shows a help web page in the fragment's WebView, and opens PlayerActivity when a second-level
 * list node reports a click through OnSecondNodeClickCallback. The WebView settings are applied in
 * init before loadUrl, so the first load already runs with scripts, DOM storage and no cache.
 */
package com.sollavia.kps.faqs

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollavia.kps.base.BaseFragment
import com.sollavia.kps.databinding.FragmentFaqsBinding
import com.sollavia.kps.faqs.adapter.OnSecondNodeClickCallback

class MyFAQsFragment : BaseFragment<FragmentFaqsBinding>(), OnSecondNodeClickCallback {

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.saveFormData = false
        // LOAD_NO_CACHE skips cached copies and loads from the network, so each visit gets the
        // server's current page.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // useWideViewPort honours the page's viewport meta tag, and loadWithOverviewMode zooms out
        // so the page width fits the screen.
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        binding.webView.loadUrl("https://help.example/faqvideo.html")
    }

    override fun onBackPressed(): Boolean = false

    override fun initActionbar() {
    }

    override fun setListener() {
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFaqsBinding =
        FragmentFaqsBinding.inflate(inflater, container, false)

    companion object {}

    /**
     * The holder, view, node and position are ignored, so every click starts PlayerActivity with
     * an empty intent, and that activity loads its own fixed URL.
     */
    override fun onSecondNodeClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val intent = Intent(activity, PlayerActivity::class.java)
        startActivity(intent)
    }
}
