package app.device.listeners

import android.view.View
import com.sollavia.kps.device.activity.UserListActivity1
import com.sollavia.kps.profile.EditProfileActivity
import com.sollavia.kps.settings.activity.SetAlertSoundActivity

/**
 * Type selects the expected target class: 0, 1 and 2 close that activity; other values do
 * nothing. A wrong target throws ClassCastException.
 */
class ToolbarClickListener (val target: Any,val type:Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(type){
            0->{
                (target as UserListActivity1).finish()
            }
            1->{
                (target as EditProfileActivity).finish()
            }
            2->{
                (target as SetAlertSoundActivity).finish()
            }
        }
    }

}
