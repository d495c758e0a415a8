/*
 * Asks for Android runtime permissions from a coroutine and returns one result per requested name,
 * in input order. The owner, an Activity or Fragment, supplies the activity used for the granted
 * check and the fragment manager that holds a headless PermFragment. Permissions already held are
 * answered at once. Each missing one suspends the caller until a launcher registered on the
 * activity's result registry reports the user's answer.
 */
package com.sollavia.kps.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class CoroutinePermissions(private val owner: Any) {

    /**
     * Resolved on every access, so a Fragment owner must be attached when a request starts; any
     * other owner type throws.
     */
    private val activity: Activity
        get() = when (owner) {
            is Activity -> owner
            is Fragment -> owner.requireActivity()
            else -> throw IllegalArgumentException("Owner must be Activity or Fragment")
        }

    private fun getFragment(activity: Activity): PermFragment {
        // A FragmentActivity holds the helper in its support manager and a Fragment in its child
        // manager; a plain Activity passes the activity getter but throws here.
        val fm = when (owner) {
            is FragmentActivity -> owner.supportFragmentManager
            is Fragment -> owner.childFragmentManager
            else -> throw IllegalArgumentException("Unsupported owner type")
        }
        return PermFragment.newInstance(fm)
    }

    suspend fun request(permissions: Array<String>): List<PermissionResult> {
        return requestPermissionsList(permissions.toList())
    }

    private suspend fun requestPermissionsList(permissions: List<String>): List<PermissionResult> {
        val activity = this.activity
        // map runs in order and suspends per element, so dialogs appear one after another: for
        // [CAMERA, RECORD_AUDIO] with CAMERA already held, only RECORD_AUDIO is requested.
        return permissions.map { permission ->
            if (isPermissionGranted(activity, permission)) {
                PermissionResult.Granted(permission)
            } else {
                requestSinglePermission(activity, permission)
            }
        }
    }

    private suspend fun requestSinglePermission(
        activity: Activity,
        permission: String
    ): PermissionResult = suspendCancellableCoroutine { continuation ->
        val fragment = getFragment(activity)

        // Registration and launch wait until the helper fragment is resumed. The activity's
        // registry takes a registration then; the fragment's own would throw once it is resumed.
        fragment.lifecycleScope.launchWhenResumed {
            // The key comes from the permission name, so requests for the same permission share
            // one registry key.
            val launcher = fragment.requireActivity().activityResultRegistry.register(
                "perm_$permission", ActivityResultContracts.RequestPermission()
            ) { isGranted ->
                val shouldShow = fragment.shouldShowRequestPermissionRationale(permission)
                // The rationale flag is read after the user has answered, so Denied reports
                // Android's state following this refusal.
                val result = if (isGranted) {
                    PermissionResult.Granted(permission)
                } else {
                    PermissionResult.Denied(permission, shouldShow)
                }
                // Resuming lets requestPermissionsList go on to the next permission in the list.
                continuation.resume(result)
            }

            launcher.launch(permission)
        }
    }

    private fun isPermissionGranted(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    sealed class PermissionResult {
        data class Granted(val permission: String) : PermissionResult()
        data class Denied(val permission: String, val shouldShowRationale: Boolean) :
            PermissionResult()
    }
}
