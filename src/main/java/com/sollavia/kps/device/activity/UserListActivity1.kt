/*
 * Shows, for one lock, how many live users of each type it holds, and opens the per-type screens
 * from the rows. init reads the lock id from the launching intent and retargets that same intent
 * at UserListActivity2 for reuse. It then fills five count labels from the database. setListener
 * hooks each row's clicks, throttled, to a consumer built with this activity and an integer.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.content.Intent
import app.device.listeners.ActionConsumer
import app.device.listeners.MenuActionConsumer
import app.device.listeners.ToolbarClickListener
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityUserListOneBinding
import com.sollavia.kps.model.MyUserDao
import com.sollavia.kps.model.UserType
import com.sollavia.kps.model.UserTypeConverter
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class UserListActivity1 : BaseActivity<ActivityUserListOneBinding>() {
    lateinit var converter: UserTypeConverter
    /**
     * After init this is the same object as the activity's intent, since apply returns its
     * receiver. It keeps the launching extras but now names UserListActivity2 as its target.
     */
    lateinit var savedIntent: Intent

    override fun getViewBinding(): ActivityUserListOneBinding {
        return ActivityUserListOneBinding.inflate(layoutInflater)
    }

    override fun init() {
        converter = UserTypeConverter()
        // The incoming intent is reused to open the list for a single user type
        savedIntent = intent.apply {
            setClass(this@UserListActivity1, UserListActivity2::class.java)
        }
        // setClass changed only the target component, so the extras written by the caller can
        // still be read here. Without the extra, the lock id falls back to 1.
        val deviceId = intent.getLongExtra(UserListActivity2.KEY_DEVICE_ID, 1L)

        val daoSession = (this.application as App).daoSession!!
        val myUserDao = daoSession.myUserDao
        // Each count query filters on the lock id, one user type and IsDelete 0, so records marked
        // deleted are left out. The matching rows are loaded as a list and only its size is shown,
        // so a lock with no users of a type shows 0.
        binding.tvBluetoothCount.text = myUserDao.queryBuilder().where(
            MyUserDao.Properties.LockId.eq(deviceId),
            MyUserDao.Properties.Type.eq(UserType.USER_TYPE_BLUETOOTH),
            MyUserDao.Properties.IsDelete.eq(0)
        ).list().size.toString()
        binding.tvCardCount.text = myUserDao.queryBuilder().where(
            MyUserDao.Properties.LockId.eq(deviceId),
            MyUserDao.Properties.Type.eq(UserType.USER_TYPE_CARD),
            MyUserDao.Properties.IsDelete.eq(0),

        ).list().size.toString()
        binding.tvFingerprintCount.text = myUserDao.queryBuilder().where(
            MyUserDao.Properties.LockId.eq(deviceId),
            MyUserDao.Properties.Type.eq(UserType.USER_TYPE_FINGERPRINT),
            MyUserDao.Properties.IsDelete.eq(0)
        ).list().size.toString()
        binding.tvPasswordCount.text = myUserDao.queryBuilder().where(
            MyUserDao.Properties.LockId.eq(deviceId),
            MyUserDao.Properties.Type.eq(UserType.USER_TYPE_PASSWORD),
            MyUserDao.Properties.IsDelete.eq(0)
        ).list().size.toString()
        binding.tvCombinationCount.text = myUserDao.queryBuilder().where(
            MyUserDao.Properties.LockId.eq(deviceId),
            MyUserDao.Properties.Type.eq(UserType.USER_TYPE_COMBINATION),
            MyUserDao.Properties.IsDelete.eq(0)
        ).list().size.toString()
    }

    override fun initActionbar() {
        binding.includeTitle.apply {
            tvTitle.setText(R.string.Alias_List)
            toolbar.setNavigationIcon(R.drawable.ic_back)
            toolbar.setNavigationOnClickListener(ToolbarClickListener(this@UserListActivity1, 0))
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst passes the first click and drops further clicks on the same row for the
        // next 600 ms. Taps at 0 ms and 300 ms fire once, while a tap at 700 ms fires again.
        RxView.clicks(binding.layoutPassword).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer(this, 5))
        RxView.clicks(binding.layoutFingerprint).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
            ActionConsumer(
                this,
                2
            )
        )
        RxView.clicks(binding.layoutCard).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
            ActivityActionConsumer2(
                this,
                4
            )
        )
        RxView.clicks(binding.layoutCombination).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
            ActivityDialogConsumer(
                this,
                3

            )
        )
        RxView.clicks(binding.layoutBluetooth).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(MenuActionConsumer(this, 2))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun getPermission() {

    }


}
