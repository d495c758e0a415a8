/*
 * Headless fragment that CoroutinePermissions uses as a lifecycle anchor. newInstance reuses one
 * instance per FragmentManager by tag, adding it with commitNow so it is attached before use, and
 * the fragment removes itself once destroyed.
 */
package com.sollavia.kps.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class PermFragment : Fragment() {
    companion object {
        private const val TAG = "PermFragment"

        fun newInstance(fm: FragmentManager): PermFragment {
            var fragment = fm.findFragmentByTag(TAG) as? PermFragment

            if (fragment == null) {
                fragment = PermFragment()
                fm.beginTransaction()
                    .add(fragment, TAG)
                    .commitNow()
            }
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commitAllowingStateLoss()
    }
}
