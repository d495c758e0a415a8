/*
 * List item click handler on the user list screen. It records the tapped user on the activity and
 * opens EditUserNameActivity with that user's name, expecting a result back under the screen's
 * request code.
 */
package app.device.listeners

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sollavia.kps.device.activity.EditUserNameActivity
import com.sollavia.kps.device.activity.UserListActivity2
import com.sollavia.kps.util.LogUtil

class UserItemClickListener (val activity: UserListActivity2) :OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        LogUtil.d(
            activity.TAG,"onItemClick: $position")

        // selectedUser stays on the activity after this call; if the adapter is null it becomes
        // null, and a null name is then passed as the extra.
        activity.selectedUser = activity.adapter?.getItem(position)
        val intent = Intent(activity, EditUserNameActivity::class.java)
        intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", activity.selectedUser?.userName)
        // REQUEST_CODE identifies this edit when the result comes back.
        activity.startActivityForResult(intent, UserListActivity2.REQUEST_CODE)

    }

}
