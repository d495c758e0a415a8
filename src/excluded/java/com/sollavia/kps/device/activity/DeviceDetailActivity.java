/*
 * Shows one lock's stored details and runs its device actions through EventBus. The lock arrives
 * as a sticky MyLock event, is consumed on first delivery and is kept in the lock field, which the
 * click handlers, shake unlock and time sync then read. Requests go out as ShakeEvent or
 * SyncTimeEvent, and the matching result events close the shared progress dialog; its 15-second
 * timeout runnable is the other way it closes. Renames come back through onActivityResult and are
 * written with greenDAO's Rx API. EventBus registration and the shake sensor are active only
 * between onStart and onStop.
 */
package com.sollavia.kps.device.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseActivity;
import com.sollavia.kps.device.dfu.DfuActivity;
import com.sollavia.kps.device.listener.ShakeSensor;
import com.sollavia.kps.device.model.MyLock;
import com.sollavia.kps.device.model.MyLockDao;
import com.sollavia.kps.event.RefreshLockEvent;
import com.sollavia.kps.event.ShakeEvent;
import com.sollavia.kps.event.ShakeResultEvent;
import com.sollavia.kps.event.SyncTimeEvent;
import com.sollavia.kps.event.SyncTimeResultEvent;
import com.sollavia.kps.event.UnbindResultEvent;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

//2、設備詳情
public class DeviceDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the lock name, used both to pass the current name to
     * DeviceRenameActivity and to read the new name it returns.
     */
    public static final String DEVICE_NAME = "DEVICE_NAME";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.device_update_layout)
    LinearLayout updateLayout;
    /**
     * Set only by eventLock; the handlers that read it assume the sticky lock was delivered first.
     */
    private MyLock lock;
    @BindView(R.id.lock_name_textView)
    TextView lockNameTextView;
    @BindView(R.id.lock_battery)
    TextView lockBatteryTextView;
    @BindView(R.id.lock_time)
    TextView lockTimeTextView;
    @BindView(R.id.productModelTv)
    TextView lockProductModelTextView;
    @BindView(R.id.softVersionTv)
    TextView softVersionTv;
    @BindView(R.id.sidTv)
    TextView sidTv;
    @BindView(R.id.dateOfProductionTv)
    TextView dateOfProductionTv;
    @BindView(R.id.fingerprintVersionTv)
    TextView fingerprintVersionTv;
    @BindView(R.id.bleVersionTv)
    TextView bleVersionTv;
    @BindView(R.id.device_bleVersion_layout)
    LinearLayout bleVersionLayout;
    private ProgressDialog progressDialog;
    private Subscription subscription;
    private MyLockDao lockDao;
    private SimpleDateFormat dateFormat;
    private String timeFormatString;
    private ShakeSensor shakeSensor;
    /**
     * Cleared when the result dialog is dismissed or the timeout fires; while true, further shakes
     * are ignored.
     */
    private boolean shakeInProgress;//震動解鎖是否正在進行中
    private int retryCount = 0;
    private Handler handler = new Handler();
    /**
     * Only the first unlock after the screen opens is delayed, see sendUnlockEvent.
     */
    private boolean firstUnlock = true;


    /**
     * Runs 15 s after showProgress unless dismissProgress removes it first; it acts only if the
     * dialog is still up, and it also frees the shake guard so a new shake can start.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog.isShowing()) {
                dismissProgress();
                showToastShort(R.string.operate_timeout);//operate timeout
                shakeInProgress = false;
            }


        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void init() {
        lockDao = ((App) getApplication()).getDaoSession().getMyLockDao();
        // The display pattern comes from preferences, falling back to the first built-in format;
        // onResume compares against this string to spot changes.
        timeFormatString = sharedPreferences.getString("KEY_TIME_FORMAT_STRING", getString(R.string.time_format_1));
        dateFormat = new SimpleDateFormat(timeFormatString);
        shakeSensor = new ShakeSensor(this, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen no longer finds the sticky lock, so the saved id posts it again.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_LOCK_ID")) {
            // Needs lockDao already set when super.onCreate returns; an id with no matching row
            // posts nothing.
            MyLock saved = lockDao.load(savedInstanceState.getLong("KEY_LOCK_ID"));
            if (saved != null) {
                EventBus.getDefault().postSticky(saved);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // lock stays null until the sticky event arrives, so nothing is saved before then.
        if (lock != null) {
            outState.putLong("KEY_LOCK_ID", lock.getId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String timeFormat = sharedPreferences.getString("KEY_TIME_FORMAT_STRING", getString(R.string.time_format_1));
        // Only a changed pattern rebuilds the formatter and reformats the lock time at once;
        // returning with the same pattern does no work.
        if (!timeFormatString.equals(timeFormat)) {
            timeFormatString = timeFormat;
            dateFormat = new SimpleDateFormat(timeFormat);
            refreshLockTime();

        }


    }

    @Override
    protected void getPermission() {

    }

    @Override
    public void initActionbar() {
        setSupportActionBar(toolbar);
        setTitle("");
        titleView.setText(R.string.title_device_info);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {

        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //shakeSensor 回调监听
        shakeSensor.setShakeListener(new ShakeSensor.OnShakeListener() {
            @Override
            public void onShakeComplete(SensorEvent event) {
                LogUtil.d("DeviceDetailActivity", "onShakeComplete: " + event.toString());
                // The guard turns a burst of shakes into one request: the first vibrates for 200
                // ms and sends, and later ones are dropped until shakeInProgress is cleared.
                if (!shakeInProgress) {
                    vibrator.vibrate(200);
                    shakeInProgress = true;
                    sendUnlockEvent();
                }

            }
        });
        // Long-pressing the BLE version row reveals the firmware update row, only for admins of
        // this lock and only once, since the visibility check skips later presses.
        RxView.longClicks(bleVersionLayout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (MyUtil.isAdmin(lock.getMid()) && updateLayout.getVisibility() != View.VISIBLE) {
                            updateLayout.setVisibility(View.VISIBLE);
                            showToastShort(getString(R.string.device_show_update));
                        }

                    }


                });
    }

    private void sendUnlockEvent() {
        showProgress("", R.string.operate_unlock);
        // The first request waits 2000 ms before posting, while later ones post at once; the
        // progress dialog and its 15 s timeout start immediately either way, so the wait counts
        // against the timeout.
        if (firstUnlock) {
            firstUnlock = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ShakeEvent(lock));
                }
            }, 2000);
        } else {
            EventBus.getDefault().post(new ShakeEvent(lock));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shakeEvent(ShakeResultEvent event) {

        LogUtil.d("DeviceDetailActivity", "shakeResultEvent: shakeResultEvent");
        // A dialog that exists but is hidden means the request already timed out or finished, so
        // the late result is dropped; if no dialog was ever created the result is still shown.
        if (progressDialog != null && !progressDialog.isShowing()) return;
        dismissProgress();
        String tip;
        boolean success = event.isSuccessed();
        // Three outcomes: success, failure after the lock was found in a scan, or the lock not
        // found at all.
        if (success) {
            tip = getString(R.string.shake_operate_success);
        } else if (event.isScaned()) {
            tip = getString(R.string.shake_operate_error);
        } else {
            tip = getString(R.string.device_not_find);
        }
        new MaterialDialog.Builder(this)
                .title(R.string.shake)
                .content(tip)
                .negativeText(android.R.string.cancel)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        // Clearing the guard here, rather than when the result arrives, blocks new
                        // shakes while the result dialog is open.
                        shakeInProgress = false;

                    }
                }).build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncTimeResultEvent(SyncTimeResultEvent event) {

        LogUtil.d("DeviceDetailActivity", "syncTimeResultEvent: syncTimeResultEvent");
        // Same late-result rule as shakeEvent, but the outcome is shown as a toast instead of a
        // dialog.
        if (progressDialog != null && !progressDialog.isShowing()) return;
        dismissProgress();
        String tip;
        boolean success = event.isSuccessed();
        if (success) {
            tip = getString(R.string.synchronize_success);
        } else if (event.isScaned()) {
            tip = getString(R.string.synchronize_failed);
        } else {
            tip = getString(R.string.device_not_find);
        }
        showToastShort(tip);
    }

    @OnClick(R.id.device_name_layout)
        //修改name
    void reName() {
        LogUtil.i("DeviceDetailActivity", "reName: ");
        Intent intent = new Intent(this, DeviceRenameActivity.class);
        intent.putExtra(DEVICE_NAME, lock.getLockName());
        // Request code 1 is the one onActivityResult checks to apply the new name.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.device_userList_layout)
    //用戶列表
    void userList() {
        LogUtil.i("DeviceDetailActivity", "userList: ");
        Intent intent = new Intent(this, UserListActivity.class);
        intent.putExtra("KEY_DEVICE_ID", lock.getId());
        intent.putExtra("KEY_BLUETOOTH_MID", lock.getMid());
        startActivity(intent);
    }


    @OnClick(R.id.device_capacity_layout)
    //容量
    void capacity() {
        LogUtil.i("DeviceDetailActivity", "capacity: ");
        Intent intent = new Intent(this, CapacityActivity.class);
        intent.putExtra("KEY_CAPACITY_ALL", lock.getLockCapacity());
        startActivity(intent);
    }

    @OnClick(R.id.device_bindList_layout)
    //绑定列表
    void bindList() {
        LogUtil.i("DeviceDetailActivity", "bindList: ");
        Intent intent = new Intent(this, BindListActivity.class);
        intent.putExtra("KEY_ADDRESS", lock.getLockBleMac());
        intent.putExtra("KEY_BIND_LIST_DATE", lock.getBindList());
        intent.putExtra("KEY_MID", lock.getMid());
        intent.putExtra("KEY_PHONE_NUMBER", lock.getPhoneNumber());
        startActivity(intent);
    }

    /**
     * Shares its view id with syncTime; the click binding calls this logging method first and then
     * syncTime.
     */
    @OnClick(R.id.device_time_layout)
        //设备时间
    void deviceTime() {
        LogUtil.i("DeviceDetailActivity", "deviceTime: ");
    }

    @OnClick(R.id.device_update_layout)
        //固件升级
    void update() {
        LogUtil.i("DeviceDetailActivity", "update: ");
        Intent intent = new Intent(this, DfuActivity.class);
        intent.putExtra("KEY_ADDRESS", lock.getLockBleMac());
        intent.putExtra("KEY_BLE_VERSION", lock.getLockBleVersion());
        startActivity(intent);
    }

    @OnClick(R.id.device_time_layout)
    void syncTime() {
        // Only admins may set the lock's clock; others get an error toast and no request is sent.
        if (MyUtil.isAdmin(lock.getMid())) {
            showProgress("", R.string.synchronize_tip);//hint
            EventBus.getDefault().post(new SyncTimeEvent(lock.getLockBleMac()));
        } else {
            showToastShort(R.string.error_code_D2);

        }
    }


    /**
     * Unsubscribes if a subscription is held and always leaves the field null, so a repeat call
     * does nothing.
     */
    private void clearSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here also removes the pending timeout runnable, so it cannot run after the
        // screen is gone.
        dismissProgress();
        clearSubscription();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read without a null check, relying on DeviceRenameActivity always attaching an
        // intent when it returns RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            final String newName = data.getStringExtra(DEVICE_NAME);
            // Looks the row up again by sid among rows not marked deleted; the null check in the
            // callback covers the case where no row matches.
            lockDao.queryBuilder().where(
                    MyLockDao.Properties.LockSid.eq(lock.getLockSid()),
                    MyLockDao.Properties.IsDelete.eq(0)
            )
                    .rx()
                    .unique()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<MyLock>() {
                        @Override
                        public void call(MyLock myLock) {
                            if (myLock != null) {
                                myLock.setLockName(newName);
                                lockDao.rx().update(myLock)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<MyLock>() {
                                            @Override
                                            public void call(MyLock myLock) {
                                                showToastShort(R.string.set_success);//settings success
                                                // Posting it sticky lets subscribers that register
                                                // later still receive the refresh.
                                                EventBus.getDefault().postSticky(new RefreshLockEvent());
                                                LogUtil.d("DeviceDetailActivity", "call: 发送RefreshLockEvent");
                                                lockNameTextView.setText(newName);
                                            }
                                        });
                            }
                        }
                    });

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventLock(MyLock lock) {
        LogUtil.i("DeviceDetailActivity", "eventLock: " + lock.getLockSid() + lock.getLockName());
        // removeStickyEvent hands back and deletes the stored lock, so the lock is shown once per
        // post; a later re-registration in onStart gets nothing, which is why onSaveInstanceState
        // keeps the id.
        this.lock = EventBus.getDefault().removeStickyEvent(MyLock.class);
        if (this.lock != null) {
            try {
                lockNameTextView.setText(lock.getLockName());
                // Battery is shown as a percentage, e.g. 87 becomes 87%.
                lockBatteryTextView.setText(lock.getLockBattery() + "%");
                lockTimeTextView.setText(dateFormat.format(this.lock.getLockTime()));
                lockProductModelTextView.setText(this.lock.getLockProductModel());
                softVersionTv.setText(this.lock.getLockSoftVersion());
                sidTv.setText(this.lock.getLockSid());
                // A missing production date shows as empty text instead of being formatted.
                dateOfProductionTv.setText(this.lock.getLockDateOfProduction() == null ? "" : dateFormat.format(this.lock.getLockDateOfProduction()));
                fingerprintVersionTv.setText(this.lock.getFingerprintVersion());
                bleVersionTv.setText(this.lock.getLockBleVersion());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unbindEvent(UnbindResultEvent event) {
        LogUtil.d("DeviceDetailActivity", "UnbindResultEvent: unbindEvent");
        if (event.isSuccessed()) {
            // Unbinding this phone's own account closes the screen; otherwise the new bind list
            // replaces the lock's, so the next bindList click passes the updated list on.
            if (event.isUnbindSelf()) {
                finish();
            } else {
                lock.setBindList(event.getBindListDate());
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any pending sticky MyLock right away, on the main thread.
        EventBus.getDefault().register(this);
        shakeSensor.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        shakeSensor.unregister();
    }

    private void refreshLockTime() {
        lockTimeTextView.setText(dateFormat.format(lock.getLockTime()));
    }

    private void dismissProgress() {
        handler.removeCallbacks(timeoutRunnable);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress(String title, int msg) {
        // Each call posts another timeout; removeCallbacks in dismissProgress removes every
        // pending copy at once.
        handler.postDelayed(timeoutRunnable, 15000L);

        // One dialog is reused for every operation, and only its title and message change.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, getString(msg));
        } else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(getString(msg));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}
