/*
 * Guards entry to the app with a fingerprint or a four-digit passcode, choosing the panel from the
 * KEY_USE_FINGERPRINT and KEY_USE_PASS_CODE preferences. Keyboard input runs
 * checkETPassCodeLength, which draws the code dots and compares the entry with KEY_PASS_CODE once
 * it reaches four digits. Three wrong entries store KEY_APP_LOCK_START_TIME, and checkAppLock then
 * hides both panels and starts a one-second LockTimerAction tick, while resetPassCode clears that
 * key and restores the panels. The activity registers itself in the App's shared activity list so
 * that only one login screen stays open, and it removes itself when destroyed.
 */
package com.sollavia.kps.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.areaCode.ActionConsumer
import com.sollavia.kps.base.MyAppCompatActivity
import com.sollavia.kps.databinding.ActivityLogintPasscodeFingerprintBinding
import com.sollavia.kps.device.activity.ActivityActionConsumer2
import com.sollavia.kps.device.activity.ActivityDialogConsumer
import com.sollavia.kps.event.AppGoToBackground
import com.sollavia.kps.util.FingerPrintUtil
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jay.easykeyboard.action.KeyBoardActionListener
import applock.LockTimerAction
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class LoginActivity : MyAppCompatActivity() {
    val lockDuration = 30
    lateinit var binding: ActivityLogintPasscodeFingerprintBinding
    /**
     * FingerprintCallback.onAuthenticationStart creates or reshows this dialog, and keeping it
     * here lets one dialog serve every scan.
     */
    var fingerprintDialog: MaterialDialog? = null
    lateinit var sharedPreferences: SharedPreferences
    /**
     * The App's shared activity list is assigned in init before the duplicate check, and onDestroy
     * relies on it being non-null.
     */
    var activities: MutableList<Activity>? = null
    var lockTimerSubscription: Subscription? = null
    /**
     * Counts wrong passcodes for the life of this instance, and the third miss starts the app
     * lock.
     */
    var passwordErrorCount = 0

    companion object{
        val NONE: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogintPasscodeFingerprintBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionbar()
        init()
        setListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e(TAG, "onDestroy: ")

        // Unsubscribing stops the ticks to the LockTimerAction that holds this activity.
        if (lockTimerSubscription != null) {
            lockTimerSubscription!!.unsubscribe()
        }
        lockTimerSubscription = null

        // If this instance finished as a duplicate, it was never added, so removing it leaves the
        // list unchanged.
        activities!!.remove(this)
    }

    fun init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        binding.mKeyboard.setEditText(binding.etPassCode)

        // Fingerprint takes priority when both flags are set, and tvChange2 appears only if the
        // passcode is also enabled. If neither flag is set, the layout's default visibility stays.
        if (sharedPreferences.getBoolean("KEY_USE_FINGERPRINT", false)) {
            binding.layoutFingerprint.setVisibility(View.VISIBLE)
            binding.layoutPasscode.setVisibility(View.GONE)

            if (sharedPreferences.getBoolean("KEY_USE_PASS_CODE", false)) {
                binding.tvChange2.setVisibility(View.VISIBLE)
            }
        } else if (sharedPreferences.getBoolean("KEY_USE_PASS_CODE", false)) {
            binding.layoutFingerprint.setVisibility(View.GONE)
            binding.layoutPasscode.setVisibility(View.VISIBLE)
        }

        // This runs before the duplicate check, so a duplicate instance may start its lock timer
        // before finishing, and onDestroy then unsubscribes it.
        checkAppLock()

        //to check if this activity is already running, if yes, finish this one and go back to the running one
        activities = (getApplication() as App).activities
        val name: String = LoginActivity::class.java.name
        var isRunning = false

        // Example: if an earlier LoginActivity is still in the list, this new one finishes at once
        // without adding itself.
        for (activity in activities!!) {
            if (activity.javaClass.name == name) {
                isRunning = true
                break
            }
        }
        if (isRunning) {
            finish()
            return
        }
        activities!!.add(this)
    }

    fun checkAppLock() {
        // A value of -1 means no lock is active. Any other value is the time in milliseconds when
        // the third wrong passcode was entered.
        val lockTime = sharedPreferences.getLong("KEY_APP_LOCK_START_TIME", -1)

        if (lockTime != -1L) {
            binding.appLockLayout.setVisibility(View.VISIBLE)
            binding.layoutPassCode.setVisibility(View.GONE)
            binding.layoutFingerprint.setVisibility(View.GONE)
            // The interval starts after a delay of 0, so the first tick arrives at once and the
            // rest arrive every second on the main thread.
            lockTimerSubscription =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LockTimerAction(lockTime, this))
        } else {
            resetPassCode()
        }
    }

    fun resetPassCode() {
        binding.appLockLayout.setVisibility(View.GONE)
        binding.layoutPassCode.setVisibility(View.VISIBLE)
        binding.appLockLayout.setVisibility(View.GONE)
        // The app lock hid the fingerprint screen too; it comes back unless the passcode is shown.
        if (binding.layoutPasscode.visibility != View.VISIBLE) {
            binding.layoutFingerprint.setVisibility(View.VISIBLE)
        }

        binding.etPassCode.setText("")

        setPassCodeBackgrounds(
            R.drawable.ic_pass_code_bg,
            R.drawable.ic_pass_code_bg,
            R.drawable.ic_pass_code_bg,
            R.drawable.ic_pass_code_bg
        )

        // Once this key is removed, the next checkAppLock call shows the passcode panel instead of
        // the lock.
        sharedPreferences
            .edit()
            .remove("KEY_APP_LOCK_START_TIME")
            .apply()
    }

    fun setPassCodeBackgrounds(
        background1: Int, background2: Int, background3: Int,
        background4: Int
    ) {
        binding.viewPssCode1.setBackgroundResource(background1)
        binding.viewPssCode2.setBackgroundResource(background2)
        binding.viewPssCode3.setBackgroundResource(background3)
        binding.viewPssCode4.setBackgroundResource(background4)
    }

    // Updates the pass code dots and verifies the code once four digits are entered
    private fun checkETPassCodeLength() {
        val passCode = binding.etPassCode.text.toString()
        val filled = R.drawable.ic_pass_code_bg_1
        val empty = R.drawable.ic_pass_code_bg

        // Example: after typing "12" the first two dots are filled, and an empty or longer entry
        // shows all four dots empty.
        when (passCode.length) {
            1 -> setPassCodeBackgrounds(filled, empty, empty, empty)
            2 -> setPassCodeBackgrounds(filled, filled, empty, empty)
            3 -> setPassCodeBackgrounds(filled, filled, filled, empty)
            4 -> setPassCodeBackgrounds(filled, filled, filled, filled)
            else -> setPassCodeBackgrounds(empty, empty, empty, empty)
        }

        if (passCode.length == 4) {
            val pass = sharedPreferences.getString("KEY_PASS_CODE", null)

            // The field and the dots are cleared before the comparison, so each attempt starts
            // from an empty entry whether it passes or fails.
            binding.etPassCode.setText("")

            setPassCodeBackgrounds(
                R.drawable.ic_pass_code_bg,
                R.drawable.ic_pass_code_bg,
                R.drawable.ic_pass_code_bg,
                R.drawable.ic_pass_code_bg
            )

            // If no code is stored, pass is null and every entry counts as wrong.
            if (passCode != pass) {
                // Example: the first miss sets the count to 1 and the toast reports 2 tries left.
                // The third miss stores the lock time and switches to the lock screen.
                if (++passwordErrorCount >= 3) {
                    sharedPreferences
                        .edit()
                        .putLong(
                            "KEY_APP_LOCK_START_TIME",
                            System.currentTimeMillis()
                        )
                        .apply()
                    checkAppLock()
                } else {
                    val error = getString(
                        R.string.password_error,
                        (3 - passwordErrorCount)
                    )
                    Toast.makeText(this@LoginActivity, error, Toast.LENGTH_SHORT).show()
                }
            } else {
                // A correct code only finishes this activity, which reveals whatever activity lies
                // beneath it.
                finish()
            }
        }
    }

    fun initActionbar() {
    }

    fun startFingerprint() {
        FingerPrintUtil.callFingerPrint(this, FingerprintCallback(this))
    }

    fun getPermission(){
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back never closes the login screen. It starts the home screen in a new task and consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val deskTopIntent = Intent(Intent.ACTION_MAIN)
            deskTopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            deskTopIntent.addCategory(Intent.CATEGORY_HOME)
            startActivity(deskTopIntent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()
        // AppGoToBackground is posted only when MyUtil.isAppOnForeground returns false.
        if (!MyUtil.isAppOnForeground(this)) {
            EventBus.getDefault().post(AppGoToBackground())
        }
    }

    @SuppressLint("CheckResult")
    fun setListener() {
        // throttleFirst passes the first click and drops further clicks for 600 ms, so a double
        // tap reaches each consumer only once.
        RxView.clicks(binding.tvChange1)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(app.device.listeners.ActionConsumer(this, 3))

        RxView.clicks(binding.tvChange2)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer2(this, 5))

        RxView.clicks(binding.icFingerprint)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityDialogConsumer(this, 4))
        RxView.clicks(binding.tvFingerprint)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActionConsumer(this, 1))
        binding.mKeyboard
            .setOnKeyboardActionListener(object : KeyBoardActionListener {
                override fun onComplete() {
                }

                // Deleting a digit redraws the dots through the same check that typing uses.
                override fun onClear() {
                    checkETPassCodeLength()
                }

                override fun onClearAll() {
                }

                override fun onTextChange(editable: Editable) {
                    val txt = editable.toString()
                    LogUtil.e(TAG, "onTextChange:$txt")
                    checkETPassCodeLength()
                }
            })
    }
}
