/*
 * Screen holding the voice and shock alert switches, plus a routine that rebuilds the message
 * notification channel to match the voice flag. An app cannot change a channel's importance after
 * creating it. So createNotificationChannel deletes the stored channel and creates one under a new
 * id, then saves that id in preferences for the next call. The switches write their state through
 * listener classes attached in setListener.
 */
package com.sollavia.kps.settings.activity

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.device.listeners.ToolbarClickListener
import app.listeners.activity.AlertShockSwitchListener
import app.listeners.activity.AlertVoiceSwitchListener
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivitySetAlertSoundBinding

class SetAlertSoundActivity : BaseActivity<ActivitySetAlertSoundBinding>() {

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createNotificationChannel(context: Context) {
        try {
            // This defaults to true here, while init shows the switch off when the key is absent.
            val voice = sharedPreferences!!.getBoolean("KEY_VOICE", true)
            // With nothing stored, the old id is "Message_0", so the first replacement is
            // "Message_1".
            val oldId = sharedPreferences?.getString("KEY_NOTIFICATION_CHANNEL", null)?:"Message_0"
            // channel ids look like "<name>_<counter>"; the counter is bumped for the replacement channel
            val split = oldId.split("_")
            // For example, "Message_4" splits to ["Message", "4"] and becomes "Message_5". An id
            // without an underscore throws at this index and ends in the catch below.
            val codeStr = split[1]
            var code = Integer.parseInt(codeStr)
            code += 1
            // The counter wraps. A stored "Message_2147483646" is followed by "Message_0" rather
            // than reaching Int.MAX_VALUE.
            if (code == Int.MAX_VALUE) {
                code = 0
            }
            val newId = split[0] + "_" + code
            // Voice on gives default importance, which can make sound. Voice off gives low
            // importance, which is silent.
            val importance: Int = if (voice) {
                NotificationManager.IMPORTANCE_DEFAULT
            } else {
                NotificationManager.IMPORTANCE_LOW
            }
            val channel = NotificationChannel(
                newId, context.getString(R.string.Message), importance
            )
            channel.description = context.getString(R.string.message_channel_description)
            channel.setShowBadge(false)
            // Vibration is turned off on the channel whatever the shock flag holds.
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.deleteNotificationChannel(oldId)
            notificationManager.createNotificationChannel(channel)
            // Saving the new id lets the next call delete this channel. If any earlier step
            // throws, the stored id is left unchanged.
            sharedPreferences?.edit()?.putString("KEY_NOTIFICATION_CHANNEL", newId)?.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun init() {
        // NoEvent keeps the alert listeners from firing while the saved states load. An absent key
        // shows the switch off.
        binding.switchSound.setCheckedImmediatelyNoEvent(sharedPreferences!!.getBoolean("KEY_VOICE", false))
        binding.switchShock.setCheckedImmediatelyNoEvent(sharedPreferences!!.getBoolean("KEY_SHOCK", false))
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Alert_Sound)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.includeTitle.toolbar.setNavigationOnClickListener(ToolbarClickListener(this,2))
    }

    override fun setListener() {
        binding.switchSound.setOnCheckedChangeListener(AlertVoiceSwitchListener(this))
        binding.switchShock.setOnCheckedChangeListener(AlertShockSwitchListener(this))
    }

    override fun getPermission() {

    }

    override fun getViewBinding(): ActivitySetAlertSoundBinding {
       return ActivitySetAlertSoundBinding.inflate(layoutInflater)
    }
}
