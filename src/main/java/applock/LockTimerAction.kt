package applock

import com.sollavia.kps.login.LoginActivity
import rx.functions.Action1

/**
 * Ticks every second while the app lock holds after three wrong pass codes. Shows the seconds left
 * and, once lockDuration has passed since lockTime, opens the pass code entry again.
 */
class LockTimerAction(private val lockTime: Long, private val activity: LoginActivity) : Action1<Long> {
    override fun call(tick: Long) {
        val left = activity.lockDuration - (System.currentTimeMillis() - lockTime) / 1000
        if (left > 0) {
            activity.binding.appLockTimeTv.text = "${left}s"
            return
        }
        activity.lockTimerSubscription?.unsubscribe()
        activity.lockTimerSubscription = null
        activity.passwordErrorCount = 0
        activity.resetPassCode()
    }
}
