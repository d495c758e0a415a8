/*
 * Click listener that closes the language screen by finishing the activity.
 */
package app.listeners.activity

import android.view.View
import com.sollavia.kps.settings.activity.SetLanguageActivity

class LanguageCloseClickListener(private val activity: SetLanguageActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        with(activity) {
            finish()
        }
    }
}
