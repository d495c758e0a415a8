package app.device.listeners

import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.MessageActivity
import com.sollavia.kps.device.activity.UserListActivity2
import com.sollavia.kps.model.MyUser
import com.sollavia.kps.util.LogUtil
import rx.functions.Action1

/**
 * Mode 0 expects MessageActivity. Any other mode expects UserListActivity2 and a List value.
 */
class SwitchActionHandler(private val activity: BaseActivity<*>, private val mode: Int) : Action1<Any?> {
    override fun call(value: Any?) {
        when (mode) {
            0 -> {
                val activity = activity as MessageActivity
                activity.showToast(R.string.delete_message_success)
                activity.reloadMessages()
            }
            else -> {
                val activity = activity as UserListActivity2
                // A value that is not a List throws ClassCastException. If adapter is null, the
                // users are not shown. The list replaces the adapter's rows.
                @Suppress("UNCHECKED_CAST")
                val users = value as List<MyUser>
                LogUtil.d("UserListActivityTwo", "call: user size:" + users.size)
                activity.adapter?.setList(users)
            }
        }
    }
}
