/*
 * Maps each language radio button to an applyLanguage code: 0 follow system, 1 English, 2
 * simplified Chinese, 3 traditional Chinese, 4 Japanese.
 */
package app.listeners.activity

import android.widget.RadioGroup
import com.sollavia.kps.R
import com.sollavia.kps.settings.activity.SetLanguageActivity

class LanguageRadioListener(private val activity: SetLanguageActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup?, id: Int) {
        with(activity) {
            // Any other id matches no branch and is ignored.
            when (id) {
                R.id.radio_followSystem -> applyLanguage(0)
                R.id.radio_english -> applyLanguage(1)
                R.id.radio_simplified_chinese -> applyLanguage(2)
                R.id.radio_traditional_chinese -> applyLanguage(3)
                R.id.radio_japanese -> applyLanguage(4)
            }
        }
    }
}
