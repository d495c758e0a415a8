/*
 * Base fragment that inflates its view binding and loads the default preferences. Once the view
 * exists it calls initActionbar, init and setListener, in that order. It owns one toast and one
 * progress dialog per fragment. Showing the dialog posts operateRunnable on the main-thread
 * handler as a timeout, and dismissing the dialog or destroying the fragment removes that post.
 */
package com.sollavia.kps.base

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBinding
import app.dispatch.ActionRunnable

abstract class BaseFragment<VB : ViewBinding?> : Fragment() {
    val TAG: String = javaClass.simpleName

    private var _binding: VB? = null
    /**
     * Throws when read before onCreateView or after onDestroy, because _binding is null then.
     */
    val binding: VB
        get() = _binding!!

    /**
     * The getter is renamed on the JVM so it does not clash with getSharedPreferences below. Java
     * callers use that method.
     */
    @get:JvmName("sharedPreferencesOrNull")
    var sharedPreferences: SharedPreferences? = null

    fun getSharedPreferences(): SharedPreferences? = sharedPreferences

    /**
     * Both timeouts are in milliseconds: 15 s and 30 s.
     */
    val OPERATE_TIMEOUT_NORMAL = (15 * 1000).toLong()
    val OPERATE_TIMEOUT_READ_MESSAGE = (30 * 1000).toLong()
    var operateDialog: ProgressDialog? = null
    private var toast: Toast? = null
    private val mHandle = Handler(Looper.getMainLooper())
    var handler: Handler? = mHandle
    private val operateRunnable = ActionRunnable(this, 1)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set here, so it stays null until the view is created.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        _binding = getViewBinding(inflater, container)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the binding is set, so all three methods may use binding.
        initActionbar()
        init()
        setListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the pending timeout could still run after the fragment is gone.
        mHandle.removeCallbacks(operateRunnable)
        operateDialog?.dismiss()
        _binding = null
    }

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun initActionbar()
    abstract fun init()
    abstract fun setListener()

    /**
     * Returns true when the fragment handled Back itself.
     */
    abstract fun onBackPressed(): Boolean

    fun showToast(@StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) {
        showToast(getString(res), duration)
    }

    fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        // Toasts may be requested from any thread. A fragment with no context drops the message.
        onMainThread {
            val context = context ?: return@onMainThread
            // Cancelling the last toast lets the new message replace it instead of waiting behind
            // it.
            toast?.cancel()
            toast = Toast.makeText(context.applicationContext, message, duration)
            toast!!.show()
        }
    }

    fun showOperateDialog(title: String = "", @StringRes messageId: Int, timeOut: Long = OPERATE_TIMEOUT_NORMAL) {
        showOperateDialog(title, getString(messageId), timeOut)
    }

    @SuppressLint("CheckResult")
    fun showOperateDialog(title: String? = null, message: String?, timeOut: Long = OPERATE_TIMEOUT_NORMAL) {
        // The dialog is created on first use and reused afterwards.
        if (operateDialog == null) {
            operateDialog = ProgressDialog(requireActivity())
            operateDialog!!.setCancelable(false)
        }
        operateDialog!!.setTitle(title)
        operateDialog!!.setMessage(message)
        operateDialog!!.show()
        // Showing the dialog again restarts the timeout from now.
        mHandle.removeCallbacks(operateRunnable)
        mHandle.postDelayed(operateRunnable, timeOut)
    }

    fun dismissOperateDialog() {
        onMainThread {
            mHandle.removeCallbacks(operateRunnable)
            operateDialog?.dismiss()
        }
    }

    private fun onMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mHandle.post(block)
    }
}
