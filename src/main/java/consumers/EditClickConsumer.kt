package consumers

import android.content.Intent
import com.sollavia.kps.login.RegisterSuccessful
import com.sollavia.kps.login.RegisterThreeActivity
import com.sollavia.kps.profile.EditProfileActivity
import com.sollavia.kps.profile.MyProfileFragment
import io.reactivex.functions.Consumer

/**
 * Kind 0: registration step 3 "set up later", straight to the end of registration. Kind 1: the
 * profile's edit row opens the profile editor.
 */
class EditClickConsumer(private val target: Any, private val kind: Int) : Consumer<Any> {
    override fun accept(ignore: Any) {
        when (kind) {
            0 -> {
                val activity = target as RegisterThreeActivity
                activity.startActivity(Intent(activity, RegisterSuccessful::class.java))
            }
            else -> {
                val fragment = target as MyProfileFragment
                fragment.startActivity(Intent(fragment.activity, EditProfileActivity::class.java))
            }
        }
    }
}
