package com.sollavia.kps.login

import android.content.Intent
import com.blankj.utilcode.util.Utils
import com.sollavia.kps.MainActivity

/**
 * End of the registration flow: closes its screens and opens the main screen.
 */
object OnReceiveListener {
    @JvmStatic
    fun exitLoginListener() {
        val app = Utils.getApp()
        app.startActivity(
            Intent(app, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
