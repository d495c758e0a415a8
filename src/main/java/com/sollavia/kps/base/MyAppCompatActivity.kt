package com.sollavia.kps.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.finddreams.languagelib.MultiLanguageUtil

/**
 * Root of every screen: the log tag, the chosen app language and the status bar padding.
 */
abstract class MyAppCompatActivity : AppCompatActivity() {
    val TAG: String = javaClass.simpleName

    /**
     * Set before super.onCreate; false lets the content draw under the status bar.
     */
    var needPadding = true

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(android.R.id.content)?.fitsSystemWindows = needPadding
    }
}
