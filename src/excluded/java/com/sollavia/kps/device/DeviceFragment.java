/*
 * Lists the user's locks and runs all Bluetooth traffic with them. A lock with a live UART link
 * gets encrypted orders written through the bound UartService. A lock that was only seen in a scan
 * gets a one-shot OperateService intent carrying its address and order. Replies come back as local
 * broadcasts and run one at a time on a single-thread executor, where resolveData rebuilds
 * multi-packet replies in per-lock fields and pops the lock's order queue after each finished
 * reply. Two Rx timers scan and reconnect, and EventBus events from other screens start operations
 * and receive result events.
 */
package com.sollavia.kps.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.UartService;
import com.sollavia.kps.base.BaseFragment;
import com.sollavia.kps.device.activity.BindActivity;
import com.sollavia.kps.device.activity.DeviceDetailActivity;
import com.sollavia.kps.device.activity.ShareKeyActivity;
import com.sollavia.kps.device.adapter.MyDeviceAdapter;
import com.sollavia.kps.device.model.MyLock;
import com.sollavia.kps.device.model.MyLockDao;
import com.sollavia.kps.device.model.ReadLockInfoResult;
import com.sollavia.kps.device.model.ReadMessageResult;
import com.sollavia.kps.event.AppGoToBackground;
import com.sollavia.kps.event.NotificationEvent;
import com.sollavia.kps.event.ReBindEvent;
import com.sollavia.kps.event.RefreshLockEvent;
import com.sollavia.kps.event.ShakeEvent;
import com.sollavia.kps.event.ShakeInMainEvent;
import com.sollavia.kps.event.ShakeResultEvent;
import com.sollavia.kps.event.SyncMessageEndEvent;
import com.sollavia.kps.event.SyncMessageMiddleEvent;
import com.sollavia.kps.event.SyncMessageStartEvent;
import com.sollavia.kps.event.SyncTimeEvent;
import com.sollavia.kps.event.SyncTimeResultEvent;
import com.sollavia.kps.event.ToDfuModelEvent;
import com.sollavia.kps.event.ToDfuModelResultEvent;
import com.sollavia.kps.event.UnBindEvent;
import com.sollavia.kps.event.UnbindResultEvent;
import com.sollavia.kps.message.model.MyMessage;
import com.sollavia.kps.message.model.MyMessageDao;
import com.sollavia.kps.message.model.MyNewMessage;
import com.sollavia.kps.message.model.MyNewMessageDao;
import com.sollavia.kps.message.model.SyncMessageResult;
import com.sollavia.kps.util.Constant;
import com.sollavia.kps.util.ErrorCodeUtil;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;
import com.sollavia.kps.view.IosBottomDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the list's click, child-click and long-click listener. Rows are MyLock entities whose
 * runtime flags (scanned, UART-connected, operate-connected, DFU) are changed in place, both on
 * the main thread and on the broadcast executor thread.
 */
public class DeviceFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    private static final String TAG = "DeviceFragment";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Guard for shake-to-unlock: while true, further ShakeInMainEvents are ignored. It is cleared
     * when startUnlock fails or when the operation dialog is dismissed.
     */
    private boolean isShakeUnlocking;
    /**
     * Set in onServiceConnected and reset to null in onServiceDisconnected, so callers that can
     * run before the binding completes check it for null.
     */
    private UartService uartService;

    /**
     * Uses a single thread so broadcasts are parsed one at a time in arrival order; packet
     * reassembly in resolveData depends on this, because a continuation packet is routed by flags
     * that the earlier packet set.
     */
    private ExecutorService executor;
    private MaterialDialog bluetoothErrorDialog;
    private MyLockDao myLockDao;
    private MyDeviceAdapter deviceAdapter;
    private MaterialDialog appUnbindDialog;

    /**
     * Pairs of (device address, name resolved from the advertised name) gathered by scanCallback.
     * refreshScanState compares them with each lock's (MAC, sid) and then clears the set, so each
     * refresh sees only devices reported since the previous one.
     */
    private HashSet<Pair<String, String>> scannedDevices = new HashSet<>();
    private Subscription scanTimerSubscription;
    private Subscription connectTimerSubscription;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScannerCompat leScanner;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;

    /**
     * -1 means no unbind is waiting for a reply. unbindLock sets it, and every unbind reply resets
     * it; the reply handler compares it with the lock's own mid to tell removing this phone's
     * binding from removing another member's.
     */
    private int pendingUnbindMid = -1;
    /**
     * Work queue shared by syncAll and syncMessages; both clear it first and drain it by popping
     * from the head.
     */
    private LinkedList<MyLock> pendingLocks = new LinkedList<>();

    /**
     * True until the first query result arrives, so saveSyncFlags runs only once per fragment
     * instance.
     */
    private boolean isFirstLoad = true;

    // 锁返回此状态码表示本机已被解绑
    private final int unbindErrorCode = 213;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public void initActionbar() {
    }

    /**
     * Order matters here: the executor and DAO must exist, and the adapter must be bound, before
     * loadLocks, because its callback writes into the adapter's list. Receivers and the service
     * binding come last.
     */
    @Override
    public void init() {
        setHasOptionsMenu(true);

        // Creates the thread that handles every localReceiver broadcast; onDestroy shuts it down.
        executor = Executors.newSingleThreadExecutor();
        myLockDao = ((App) getActivity().getApplication()).getDaoSession().getMyLockDao();


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceAdapter = new MyDeviceAdapter(getActivity(), new ArrayList<MyLock>());
        deviceAdapter.bindToRecyclerView(recyclerView);
        deviceAdapter.setEmptyView(R.layout.device_list_empty);

        loadLocks();

        bluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        leScanner = BluetoothLeScannerCompat.getScanner();
        // Low-latency mode with a report delay of 0 and no hardware batching, so each
        // advertisement reaches onScanResult right away instead of arriving in batches.
        scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0)
                .setUseHardwareBatchingIfSupported(false).build();
        // Left empty, so the scan is unfiltered; scanCallback does the filtering by device name.
        scanFilters = new ArrayList<>();
        registerReceivers();
    }

    /**
     * Stores true under each listed lock's MAC. When that lock's notifications are enabled,
     * handleBroadcast reads the flag, queues the full info read if it is set, and writes it back
     * to false, so the full read happens once per lock after the first load.
     */
    private void saveSyncFlags() {
        for (MyLock lock : deviceAdapter.getData()) {
            sharedPreferences.edit().putBoolean(lock.getLockBleMac(), true).apply();
        }
    }

    /**
     * Queries locks whose IsDelete is 0 and delivers them on the main thread. currentLocks is the
     * adapter's live list, read before it is cleared so the old entries' runtime flags can be
     * copied onto the fresh entities.
     */
    private void loadLocks() {
        final List<MyLock> currentLocks = deviceAdapter.getData();
        myLockDao.queryBuilder().where(MyLockDao.Properties.IsDelete.eq(0)).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MyLock>>() {
            @Override
            public void call(List<MyLock> myLocks) {
                refreshList(myLocks);
            }

            public void refreshList(List<MyLock> list) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                for (MyLock lock : list) {
                    // Matching uses MyLock's equals. This keeps a reload from dropping the scanned
                    // and connection state that the existing rows already hold.
                    if (currentLocks.contains(lock)) {
                        MyLock tmpLock = currentLocks.get(currentLocks.indexOf(lock));
                        lock.setScaned(tmpLock.isScaned());
                        lock.setUartConnected(tmpLock.isUartConnected());
                        lock.setOperateConnected(tmpLock.isOperateConnected());
                    }
                }
                // Locks the same list that findLockByMac locks on the executor thread, so a lookup
                // never walks the list while it is emptied and refilled.
                synchronized (deviceAdapter.getData()) {
                    deviceAdapter.getData().clear();
                    deviceAdapter.addData(list);
                }
                if (isFirstLoad) {
                    isFirstLoad = false;
                    saveSyncFlags();
                }
            }
        });
    }

    /**
     * Reloads the list and restarts the connect timer. The stop is needed because
     * startConnectTimer does nothing while a subscription already exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLockEvent(RefreshLockEvent event) {
        LogUtil.d(TAG, "refreshLockEvent: 收到refreshLockEvent");
        loadLocks();
        stopConnectTimer();
        startConnectTimer();
    }

    /**
     * Stops the connect timer before disconnecting, so the timer does not reconnect the lock right
     * away. The timer restarts on the next RefreshLockEvent, onResume or screen-on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reBindEvent(ReBindEvent event) {
        LogUtil.d(TAG, "reBindEvent: reBindEvent");
        stopConnectTimer();
        if (uartService != null) {
            uartService.disconnect(event.getLock().getLockBleMac());
        }
    }

    /**
     * Answers at once with a failed, not-scanned ShakeResultEvent when the lock is neither
     * connected nor scanned. Otherwise the success or failure event is posted later by
     * resolveData, when the code-32 reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shakeEvent(ShakeEvent event) {
        LogUtil.d(TAG, "shakeEvent: shakeEvent");
        MyLock lock = findLockByMac(event.getmLock().getLockBleMac());
        if (!lock.isUartConnected() && !lock.isScaned()) {
            ShakeResultEvent resultEvent = new ShakeResultEvent();
            resultEvent.setScaned(false);
            resultEvent.setSuccessed(false);
            EventBus.getDefault().post(resultEvent);
        } else {
            if (lock.isUartConnected()) {
                // Builds the unlock order from the key id and encrypts it with the lock's sid,
                // exactly as startUnlock does.
                uartService.writeRXCharacteristic(lock, MyUtil.encrypt(MyUtil.getUnlockOrder(lock.getKeyId()), lock.getLockSid()));
            } else {
                Intent intent = new Intent(getActivity(), OperateService.class);
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.getLockBleMac());
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", MyUtil.encrypt(MyUtil.getUnlockOrder(lock.getKeyId()), lock.getLockSid()));
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Acts only when exactly one lock has a UART link: with 0 or with 2 or more a toast is shown.
     * A pending shake unlock, or a non-empty order queue on that lock, makes the shake a no-op, so
     * the unlock does not interleave with queued reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shakeInMainEvent(ShakeInMainEvent event) {
        List<MyLock> connectedLocks = getConnectedLocks();
        if (connectedLocks.size() != 1) {
            if (connectedLocks.size() == 0) {
                showToastShort(R.string.no_device_online);
            } else {
                showToastShort(R.string.more_device_online);
            }
        } else {
            MyLock lock = connectedLocks.get(0);
            if (isShakeUnlocking || (lock != null && lock.getOrders() != null && !lock.getOrders().isEmpty())) {
                return;
            }
            ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
            isShakeUnlocking = true;
            // startUnlock returns false when the lock is offline or the service is not bound; the
            // guard is then released at once, because no dialog will be dismissed to release it.
            if (!startUnlock(lock)) {
                isShakeUnlocking = false;
            } else {
                // The guard is released when the operation dialog closes, so the next shake is
                // accepted only after the current unlock's dialog is gone.
                operateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (isShakeUnlocking) {
                            isShakeUnlocking = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks only isScaned. This still admits connected locks, because refreshScanState marks
     * every UART- or operate-connected lock as scanned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncTimeEvent(SyncTimeEvent event) {
        LogUtil.d(TAG, "syncTimeEvent: syncTimeEvent");
        MyLock lock = findLockByMac(event.getAddress());
        SyncTimeResultEvent resultEvent = new SyncTimeResultEvent();
        if (!lock.isScaned()) {
            resultEvent.setScaned(false);
            resultEvent.setSuccessed(false);
            EventBus.getDefault().post(resultEvent);
        } else {
            if (lock.isUartConnected()) {
                // setTimeOrder stamps lock.synDate with the current time; the code-38 reply copies
                // that stamp into the lock's time fields only when it reports success.
                uartService.writeRXCharacteristic(lock, setTimeOrder(lock));
            } else {
                Intent intent = new Intent(getActivity(), OperateService.class);
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.getLockBleMac());
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", setTimeOrder(lock));
                getActivity().startService(intent);
            }
        }
    }

    /**
     * The mid comes from the event, so it can be another member's binding, not this phone's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unbindEvent(UnBindEvent event) {
        LogUtil.d(TAG, "unbindEvent: unbindEvent");
        MyLock lock = findLockByMac(event.getAddress());
        if (!lock.isUartConnected() && !lock.isScaned()) {
            UnbindResultEvent resultEvent = new UnbindResultEvent();
            resultEvent.setScaned(false);
            resultEvent.setSuccessed(false);
            EventBus.getDefault().post(resultEvent);
        } else {
            unbindLock(lock, event.getUnBindMid());
        }
    }

    /**
     * Maps each MAC to its listed lock before starting the batch; syncMessages reports locks that
     * are not scanned as failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void readMessageStartEvent(SyncMessageStartEvent event) {
        LogUtil.d(TAG, "readMessageStartEvent: readMessageStartEvent");
        List<MyLock> locks = new ArrayList<>();
        for (String mac : event.getMacs()) {
            locks.add(findLockByMac(mac));
        }
        syncMessages(locks);
    }

    /**
     * Sends the DFU order over whichever path is available; the code-187 reply sets the DFU flag
     * and stops the connect timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toDfuModelEvent(ToDfuModelEvent event) {
        LogUtil.d(TAG, "toDfuModelEvent: toDfuModelEvent");
        MyLock lock = findLockByMac(event.getAddress());
        if (!lock.isUartConnected() && !lock.isScaned()) {
            ToDfuModelResultEvent resultEvent = new ToDfuModelResultEvent();
            resultEvent.setScaned(false);
            resultEvent.setSuccessed(false);
            EventBus.getDefault().post(resultEvent);
        } else {
            if (lock.isUartConnected()) {
                uartService.writeRXCharacteristic(lock, MyUtil.encrypt(MyUtil.getDfuOrder(lock.getKeyId()), lock.getLockSid()));
            } else {
                Intent intent = new Intent(getActivity(), OperateService.class);
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.getLockBleMac());
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", MyUtil.encrypt(MyUtil.getDfuOrder(lock.getKeyId()), lock.getLockSid()));
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Pull-to-refresh stops the spinner at once and only re-sorts the rows from the current scan
     * state; it starts no scan of its own.
     */
    @Override
    public void setListener() {
        deviceAdapter.setOnItemClickListener(this);
        deviceAdapter.setOnItemLongClickListener(this);
        deviceAdapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                refreshScanState();
            }
        });
    }

    /**
     * Each row has two icon buttons, one for the lock order and one for the unlock order; other
     * child views are ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (view.getId() == R.id.image_locked) {
            lockDevice(deviceAdapter.getData().get(i));
        } else if (view.getId() == R.id.image_unlock) {
            startUnlock(deviceAdapter.getData().get(i));
        }
    }

    /**
     * Returns true only when an unlock order was dispatched. The operation dialog is shown before
     * the write so that the reply handler has a dialog to dismiss. Its timeout is 30 s while a
     * message read is in progress on that lock and 15 s otherwise.
     */
    private boolean startUnlock(final MyLock lock) {
        boolean success = false;
        if (!lock.isUartConnected() && !lock.isScaned()) {
            showToastShort(R.string.device_not_find);
        } else {
            if (uartService == null) {
                // Returns false with no toast when the service is not yet bound; for a shake this
                // also releases the isShakeUnlocking guard.
                return success;
            }
            showOperateDialog("", R.string.operate_unlock, lock.isReadMessage ? 30 * 1000L : 15 * 1000L);
            if (lock.isUartConnected()) {
                uartService.writeRXCharacteristic(lock, MyUtil.encrypt(MyUtil.getUnlockOrder(lock.getKeyId()), lock.getLockSid()));
            } else {
                Intent intent = new Intent(getActivity(), OperateService.class);
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.getLockBleMac());
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", MyUtil.encrypt(MyUtil.getUnlockOrder(lock.getKeyId()), lock.getLockSid()));
                getActivity().startService(intent);
            }
            success = true;
        }
        return success;
    }

    /**
     * Same dispatch as startUnlock with the lock order, but returns nothing.
     */
    private void lockDevice(final MyLock lock) {
        if (!lock.isUartConnected() && !lock.isScaned()) {
            showToastShort(R.string.device_not_find);
        } else {
            if (uartService == null) {
                return;
            }
            showOperateDialog("", R.string.operate_lock, lock.isReadMessage ? 30 * 1000L : 15 * 1000L);
            if (lock.isUartConnected()) {
                uartService.writeRXCharacteristic(lock, MyUtil.encrypt(MyUtil.getLockOrder(lock.getKeyId()), lock.getLockSid()));
            } else {
                Intent intent = new Intent(getActivity(), OperateService.class);
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.getLockBleMac());
                intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", MyUtil.encrypt(MyUtil.getLockOrder(lock.getKeyId()), lock.getLockSid()));
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Posts the lock as a sticky event so that DeviceDetailActivity can pick it up after it
     * starts. For a UART-connected lock it also queues battery, all-info, capacity, bind-list and
     * lock-time reads, then sends the first one; each reply handler pops the next.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        final MyLock lock = deviceAdapter.getItem(i);
        // 点击进入详情
        EventBus.getDefault().postSticky(lock);
        Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
        getActivity().startActivity(intent);

        if (uartService == null || !lock.isUartConnected()) {
            return;
        }
        // A lock gets its queue only on notify-enable, so an entity that has not reached that
        // point has none to append to.
        if (lock.getOrders() == null) {
            return;
        }
        lock.getOrders().add(batteryOrder(lock));
        lock.getOrders().add(allLockInfoOrder(lock));
        lock.getOrders().add(capacityOrder(lock));
        lock.getOrders().add(bindListOrder(lock));
        lock.getOrders().add(lockTimeOrder(lock));
        sendNextOrder(lock);

    }

    /**
     * Returning true consumes the long click, so no item click follows.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        MyLock lock = deviceAdapter.getData().get(i);
        // 弹出item菜单
        showLockOptions(lock);
        return true;
    }

    /**
     * Builds the options for an offline lock as unbind only, plus share for an admin. Refresh and
     * download-all are added only when the lock is scanned or connected.
     */
    private void showLockOptions(final MyLock lock) {

        IosBottomDialog.Builder builder = new IosBottomDialog.Builder(getActivity());
        boolean deviceOnline = lock.isScaned() || lock.isUartConnected();
        if (deviceOnline) {
            builder.addOption(getString(R.string.refresh), getResources().getColor(R.color.colorPrimary), new IosBottomDialog.OnOptionClickListener() {
                @Override
                public void onOptionClick() {
                    LogUtil.i(TAG, "onOptionClick: refresh");
                    // 刷新
                    showOperateDialog("", getString(R.string.refresh_tip) + lock.getLockName(), 30 * 1000L);
                    // isAllSyncing makes the final message-read reply show the success or failure
                    // toast and dismiss this dialog.
                    isAllSyncing = true;
                    if (lock.isUartConnected()) {
                        lock.getOrders().add(capacityOrder(lock));
                        lock.getOrders().add(readMessageOrder(lock));
                        sendNextOrder(lock);
                    } else {
                        // When the lock is not connected, connecting is all that happens here. The
                        // queue built on notify-enable decides what is read, and a message read is
                        // queued there only if the lock's first-load flag is set or auto-sync is
                        // on.
                        uartService.connect(lock);
                    }
                }
            }, true);
        }
        // admin和普通用户都可以解除与锁的绑定
        builder.addOption(getString(R.string.unbind), getResources().getColor(R.color.colorPrimary), new IosBottomDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick() {
                LogUtil.i(TAG, "onOptionClick: unbind");
                confirmUnbind(lock);
            }
        }, true);
        if (deviceOnline) {
            builder.addOption(getString(R.string.download_all), getResources().getColor(R.color.colorPrimary), new IosBottomDialog.OnOptionClickListener() {
                @Override
                public void onOptionClick() {
                    LogUtil.i(TAG, "onOptionClick: download_all");
                    // 下载全部日志
                    showOperateDialog("", String.format(getString(R.string.download_all_tip), lock.getLockName()), 30 * 1000L);
                    // isReadAll makes readMessageOrder request from index 65535, and it changes
                    // how the final packet recomputes the stored ps.
                    lock.isReadAll = true;
                    isAllSyncing = true;
                    if (lock.isUartConnected()) {
                        // 先读能存储的容量
                        lock.getOrders().add(capacityOrder(lock));
                        // 然后读日志
                        lock.getOrders().add(readMessageOrder(lock));
                        sendNextOrder(lock);
                    } else {
                        uartService.connect(lock);
                    }
                }
            }, deviceOnline);
        }
        // Share is offered only when MyUtil.isAdmin accepts the lock's mid.
        if (MyUtil.isAdmin(lock.getMid())) {
            builder.addOption(getString(R.string.share), getResources().getColor(R.color.colorPrimary), new IosBottomDialog.OnOptionClickListener() {
                @Override
                public void onOptionClick() {
                    LogUtil.i(TAG, "onOptionClick: share");
                    EventBus.getDefault().postSticky(lock);
                    Intent intent = new Intent(getActivity(), ShareKeyActivity.class);
                    getActivity().startActivity(intent);
                }
            }, true);
        }

        builder.create().show();
    }

    /**
     * An offline lock is only marked deleted locally, with a different warning text. An online
     * lock is sent an unbind order for this phone's own mid, and the reply handler then deletes
     * it.
     */
    private void confirmUnbind(final MyLock lock) {
        int tip = R.string.unbind_tip;
        if (!lock.isScaned() && !lock.isUartConnected()) {
            tip = R.string.unbind_tip_2;
        }
        new MaterialDialog.Builder(getActivity()).title(R.string.unbind).content(tip).positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog is shown in the offline case too and is dismissed a few steps
                        // later, once the local delete is saved.
                        showOperateDialog("", R.string.operate_unbind, lock.isReadMessage ? 30 * 1000L : 15 * 1000L);
                        if (!lock.isScaned() && !lock.isUartConnected()) { // 设备不在线
                            lock.setIsDelete(1);
                            myLockDao.update(lock);
                            operateDialog.dismiss();
                            EventBus.getDefault().post(new RefreshLockEvent());
                            if (uartService != null) {
                                uartService.disconnect(lock.getLockBleMac());
                            }
                        } else {
                            unbindWithOwnMid(lock);
                        }
                    }
                }).negativeText(android.R.string.cancel).build().show();
    }

    /**
     * 普通用户解绑完就要断开连接
     *
     * @param lock
     */
    private void unbindWithOwnMid(MyLock lock) {
        unbindLock(lock, lock.getMid());
    }

    /**
     * Records the mid before writing, because resolveData needs it to decide between self-unbind,
     * which deletes the lock, and clearing another member's slot in the bind list.
     */
    private void unbindLock(MyLock lock, int mid) {
        pendingUnbindMid = mid;
        LogUtil.e(TAG, "unbind: " + mid);
        if (lock.isUartConnected()) {
            uartService.writeRXCharacteristic(lock, MyUtil.encrypt(MyUtil.getUnbindOrder(lock.getKeyId(), mid), lock.getLockSid()));
        } else {
            Intent intent = new Intent(getActivity(), OperateService.class);
            intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.getLockBleMac());
            intent.putExtra("com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", MyUtil.encrypt(MyUtil.getUnbindOrder(lock.getKeyId(), mid), lock.getLockSid()));
            getActivity().startService(intent);
        }
    }


    /**
     * Returning false leaves back-press handling to the host.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }


    public void addDevcie() {
        getActivity().startActivity(new Intent(getActivity(), BindActivity.class));
    }

    @OnClick(R.id.layout_add)
    void addLayoutClick() {
        addDevcie();
    }

    @OnClick(R.id.layout_synchronize)
    void synLayoutClick() {
        syncAll();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e(TAG, "onStart: ");
    }


    /**
     * The scan timer is stopped before it is started because startScanTimer does not check for an
     * existing subscription; startConnectTimer guards itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume: ");
        stopScanTimer();
        startScanTimer();
        startConnectTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e(TAG, "onConfigurationChanged: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause: ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e(TAG, "onSaveInstanceState: ");
    }


    @Override
    public void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop: ");
    }

    /**
     * Dismisses any operation dialog, stops reconnects and drops all links. The scan timer keeps
     * running; onResume or screen-on restarts the connect timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appGoToBackground(AppGoToBackground background) {
        LogUtil.d(TAG, "appGoToBackground: appGoToBackground");
        dismissOperateDialog();
        stopConnectTimer();
        if (uartService != null) {
            uartService.disconnectAll();
        }
    }

    /**
     * Registers for EventBus here and unregisters in onDestroy, so the subscriptions live for the
     * fragment's whole lifetime, including while it is paused.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        LogUtil.e(TAG, "onCreate: ");
    }


    /**
     * Releases what init and onCreate set up: timers, links, the service binding, both receivers,
     * the executor and the EventBus registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy: ");
        stopScanTimer();
        stopConnectTimer();
        if (uartService != null) {
            uartService.disconnectAll();
        }
        getActivity().unbindService(uartServiceConnection);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        getActivity().unregisterReceiver(screenReceiver);
        executor.shutdown();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fires at once and then every 5 s. Each tick re-sorts the rows and clears the scan set, then
     * skips scanning when there are no locks or every lock has a UART link. Otherwise it scans for
     * 3 s, and the results gathered in that window are read on the next tick.
     */
    private void startScanTimer() {
        scanTimerSubscription = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        boolean allConnected = refreshScanState();
                        if (deviceAdapter.getData().size() == 0 || allConnected) {
                            return;
                        }
                        try {
                            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                                // Stopping first keeps one scan per callback when a previous scan
                                // is still running.
                                leScanner.stopScan(scanCallback);
                                leScanner.startScan(scanFilters, scanSettings, scanCallback);
                            }
                            // handler comes from BaseFragment. The delayed stop runs 3 s later,
                            // ending the scan window.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                                        leScanner.stopScan(scanCallback);
                                    }
                                }
                            }, 3000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns true only when Bluetooth is on and every row has a UART link; an empty list also
     * returns true, because the loop never clears the flag. Rows are rebuilt as scanned ones
     * first, then the rest, each group in its old order. For example, A connected, B seen and C
     * unseen gives A, B, C, and the result is false because of B.
     */
    private boolean refreshScanState() {
        List<MyLock> scanedLocks = new ArrayList<>();
        List<MyLock> unScanedLocks = new ArrayList<>();
        boolean allConnected = true;
        for (MyLock lock : deviceAdapter.getData()) {
            // With Bluetooth off or absent, every row loses all three flags and goes to the
            // unscanned group.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                lock.setScaned(false);
                lock.setUartConnected(false);
                lock.setOperateConnected(false);
                unScanedLocks.add(lock);
                allConnected = false;
                continue;
            }
            allConnected = allConnected && lock.isUartConnected();
            // A lock counts as seen only when a scan result had its MAC and an advertised name
            // that resolves to its sid.
            lock.setScaned(scannedDevices.contains(new Pair<>(lock.getLockBleMac(), lock.getLockSid())));
            // A lock connected over either path counts as scanned even when no advertisement was
            // recorded since the previous tick.
            if (lock.isUartConnected() || lock.isOperateConnected()) {
                lock.setScaned(true);
            }
            if (lock.isScaned()) {
                // Seeing the lock, or having it connected, clears the DFU flag that the code-187
                // reply set.
                lock.setDfuModel(false);
                scanedLocks.add(lock);
            } else {
                unScanedLocks.add(lock);
            }
        }
        synchronized (deviceAdapter.getData()) {
            deviceAdapter.getData().clear();
            deviceAdapter.addData(scanedLocks);
            deviceAdapter.addData(unScanedLocks);
        }
        deviceAdapter.notifyDataSetChanged();
        // Cleared after the re-sort, so the next tick starts from an empty set.
        scannedDevices.clear();
        return allConnected;
    }

    /**
     * Runs for every advertisement of the unfiltered scan. Devices with no name, or whose name
     * resolveLockName turns into an empty string, are dropped; the rest are recorded with the
     * resolved name.
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result.getDevice().getName() == null) {
                return;
            }
            String name = MyUtil.resolveLockName(result.getDevice().getName());
            if (TextUtils.isEmpty(name)) {
                return;
            }
            LogUtil.e(TAG, "onScanResult: " + name);
            scannedDevices.add(new Pair<String, String>(result.getDevice().getAddress(), name));
        }

    };

    /**
     * The first tick comes after 2 s and then every 5678 ms. While a subscription exists, calling
     * this again has no effect. Each tick asks the service to connect every lock that has neither
     * a UART nor an operate link, and skips the tick when Bluetooth is off.
     */
    private void startConnectTimer() {
        if (connectTimerSubscription == null) {
            connectTimerSubscription = Observable.interval(2000, 5678, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                                return;
                            }
                            for (MyLock lock : deviceAdapter.getData()) {
                                if (!lock.isUartConnected() && !lock.isOperateConnected()) {
                                    if (uartService != null) {
                                        uartService.connect(lock);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Nulling the field after unsubscribing lets startScanTimer create a fresh subscription.
     */
    private void stopScanTimer() {
        if (scanTimerSubscription != null) {
            scanTimerSubscription.unsubscribe();
            scanTimerSubscription = null;
        }
    }

    /**
     * Nulling the field is what lets startConnectTimer's null check pass again.
     */
    private void stopConnectTimer() {
        if (connectTimerSubscription != null) {
            connectTimerSubscription.unsubscribe();
            connectTimerSubscription = null;
        }
    }

    /**
     * Binds UartService with BIND_AUTO_CREATE; the service field is set asynchronously in
     * onServiceConnected. The local receiver is unregistered before it is registered, so a
     * repeated init leaves one registration.
     */
    private void registerReceivers() {
        Intent gattServiceIntent = new Intent(getActivity(), UartService.class);
        getActivity().bindService(gattServiceIntent, uartServiceConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, buildActionFilter());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getActivity().registerReceiver(screenReceiver, filter);
    }


    /**
     * Set by the refresh and download-all options. The next final message-read reply, success or
     * failure, shows the toast, dismisses the dialog and clears it.
     */
    private boolean isAllSyncing;
    /**
     * Set by syncAll and syncMessages, and cleared when syncLock's read ends, which also posts
     * SyncMessageEndEvent.
     */
    private boolean isMessageSyncing;
    /**
     * The last lock that syncAll or syncMessages queued. The batch counts as finished when this
     * lock's read succeeds or fails, even if other locks' reads are still running.
     */
    private MyLock syncLock;
    private ServiceConnection uartServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            uartService = ((UartService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            uartService.disconnectAll();
            uartService = null;
        }
    };

    /**
     * Broadcasts that arrive after the fragment is detached are dropped. The rest are parsed on
     * the executor, so handleBroadcast and resolveData run off the main thread.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (getActivity() == null) {
                return;
            }
            executor.execute(new IntentRunnable(intent));
        }
    };

    /**
     * Screen off stops reconnects and drops every link. Screen on restarts the connect timer only
     * when the app is in the foreground.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                LogUtil.d(TAG, "onReceive: ACTION_SCREEN_OFF");
                stopConnectTimer();
                if (uartService != null) {
                    uartService.disconnectAll();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (!MyUtil.isAppOnForeground(getActivity())) {
                    return;
                }
                LogUtil.d(TAG, "onReceive: ACTION_SCREEN_ON");
                startConnectTimer();
            }
        }
    };

    /**
     * Catches any exception from handleBroadcast, so a packet that fails to parse is logged and
     * the executor goes on to the next broadcast.
     */
    class IntentRunnable implements Runnable {
        private Intent intent;

        public IntentRunnable(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            try {
                handleBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts for an address that is not among the listed locks are ignored. The UART chain and
     * the OperateService chain below are checked one after the other, but each action string
     * matches at most one branch.
     */
    private void handleBroadcast(Intent intent) throws Exception {
        final String action = intent.getAction();
        String address = intent.getStringExtra("com.sollavia.kabalock.UartService.EXTRA_ADDRESS");
        final MyLock lock = findLockByMac(address);
        if (lock == null) {
            return;
        }
        if ("com.sollavia.kabalock.UartService.ACTION_GATT_ERROR".equals(action)) {
            lock.setUartConnected(false);
            LogUtil.d(TAG, "onReceive: ACTION_GATT_ERROR:" + address);
            showBluetoothError(intent.getIntExtra("com.sollavia.kabalock.UartService.EXTRA_DATA", 0));
        } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED".equals(action)) {
            // A link that comes up for a lock no longer in the list, or while the app is in the
            // background, is dropped right away. The connected flag is set only at notify-enable,
            // not here.
            if (!deviceAdapter.getData().contains(lock) || !MyUtil.isAppOnForeground(getActivity())) {
                uartService.disconnect(lock.getLockBleMac());
            }
            LogUtil.d(TAG, "onReceive: ACTION_GATT_CONNECTED:" + address);
        } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED".equals(action)) {
            lock.setUartConnected(false);
            LogUtil.d(TAG, "onReceive: ACTION_GATT_DISCONNECTED:" + address);
        } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_NOTIFY_ENABLE".equals(action)) {
            LogUtil.d(TAG, "onReceive: ACTION_GATT_NOTIFY_ENABLE:" + address);
            // Builds the lock's order queue. With the first-load flag set and auto-sync on, it is
            // battery, all-info, capacity, bind list, then set-time for an admin or lock-time
            // otherwise, then message read. With the flag cleared and auto-sync off, the queue is
            // empty and nothing is sent.
            lock.setUartConnected(true);
            LinkedList<byte[]> orders = new LinkedList<>();
            if (sharedPreferences.getBoolean(lock.getLockBleMac(), false)) {

                orders.add(batteryOrder(lock));
                orders.add(allLockInfoOrder(lock));
                orders.add(capacityOrder(lock));
                orders.add(bindListOrder(lock));
                if (sharedPreferences.getBoolean("KEY_SYNCHRONIZE_AUTO", false)) {
                    if (MyUtil.isAdmin(lock.getMid())) {
                        orders.add(setTimeOrder(lock));
                    } else {
                        orders.add(lockTimeOrder(lock));
                    }
                    orders.add(readMessageOrder(lock));
                } else {
                    orders.add(lockTimeOrder(lock));
                }
            } else if (sharedPreferences.getBoolean("KEY_SYNCHRONIZE_AUTO", false)) {
                orders.add(capacityOrder(lock));
                orders.add(readMessageOrder(lock));
            }
            // The first-load flag is cleared whether or not it was set, so the full info read runs
            // once per lock until saveSyncFlags sets it again.
            sharedPreferences.edit().putBoolean(lock.getLockBleMac(), false).apply();
            // Replaces any earlier queue, so orders left over from a previous connection are
            // discarded.
            lock.setOrders(orders);
            sendNextOrder(lock);

        } else if ("com.sollavia.kabalock.UartService.ACTION_DATA_AVAILABLE".equals(action)) {
            byte[] readBytes = intent.getByteArrayExtra("com.sollavia.kabalock.UartService.EXTRA_DATA");
            // Only 20-byte notifications are processed; other lengths are dropped without a reply
            // event.
            if (readBytes.length != 20) {
                return;
            }
            resolveData(lock, readBytes, true);

        } else if ("com.sollavia.kabalock.UartService.DEVICE_DOES_NOT_SUPPORT_UART".equals(action)) {
            LogUtil.d(TAG, "onReceive: DEVICE_DOES_NOT_SUPPORT_UART: " + address);
            uartService.disconnect(address);
        }


        // OperateService errors dismiss the dialog and clear the operate flag. The connect-error
        // toast is skipped for a lock in DFU mode.
        if ("com.sollavia.kabalock.device.OperateService.ACTION_GATT_ERROR".equals(action)) {
            int errorCode = intent.getIntExtra("com.sollavia.kabalock.UartService.EXTRA_DATA", 0);
            dismissOperateDialog();
            lock.setOperateConnected(false);
            if (!lock.isDfuModel()) {
                showToastShort(R.string.connect_error);
            }
            showBluetoothError(errorCode);
        } else if ("com.sollavia.kabalock.device.OperateService.ACTION_GATT_CONNECTED".equals(action)) {
            lock.setOperateConnected(true);
        } else if ("com.sollavia.kabalock.device.OperateService.ACTION_GATT_DISCONNECTED".equals(action)) {
            lock.setOperateConnected(false);
        } else if ("com.sollavia.kabalock.device.OperateService.ACTION_DATA_AVAILABLE".equals(action)) {
            byte[] readBytes = intent.getByteArrayExtra("com.sollavia.kabalock.UartService.EXTRA_DATA");
            if (readBytes.length == 20) {
                resolveData(lock, readBytes, false);
            }
        } else if ("com.sollavia.kabalock.device.OperateService.DEVICE_DOES_NOT_SUPPORT_UART".equals(action)) {
            dismissOperateDialog();
            LogUtil.d(TAG, "onReceive: DEVICE_DOES_NOT_SUPPORT_UART: " + address);
            showToastShort(R.string.discover_service_error);
        }
    }

    /**
     * Dispatches on the order code that checkOrder finds in the packet. A packet that matches none
     * of the codes is treated as a continuation of a multi-packet reply and routed by the first
     * per-lock state that is set: capacity, then bind list, then message read, then lock info.
     * isUart is false for OperateService replies, and those never trigger queued follow-up reads.
     */
    private void resolveData(MyLock lock, byte[] readBytes, boolean isUart) throws Exception {
        LogUtil.d(TAG, "onReceive: ACTION_DATA_AVAILABLE:" + lock.getLockBleMac() + ">>" + MyUtil.array2Str(readBytes));
        // Code-32 replies dismiss the dialog and always post a ShakeResultEvent. A success over
        // the UART link queues a capacity read and a message read through syncLockOrders.
        if (MyUtil.checkOrder(readBytes, 32)) {
            dismissOperateDialog();
            final byte[] finalReadBytes = readBytes;
            ShakeResultEvent resultEvent = new ShakeResultEvent();
            resultEvent.setScaned(true);
            if (MyUtil.checkData(finalReadBytes)) {
                if (isResultSuccess(finalReadBytes)) {
                    showToastShort(R.string.operate_success);
                    resultEvent.setSuccessed(true);
                    if (lock.isUartConnected() && isUart) {
                        syncLockOrders(lock);
                    }
                } else {
                    // The status byte is masked with 0xff because Java bytes are signed, so it
                    // compares correctly with the unsigned unbindErrorCode.
                    if ((finalReadBytes[9] & 0xff) == unbindErrorCode) {
                        showAppUnbindDialog(lock);
                    }
                    showToastShort(ErrorCodeUtil.resolveErrorCoe(getActivity(), finalReadBytes[9]));
                    resultEvent.setSuccessed(false);
                }
            } else {
                showToastShort(R.string.check_value_error);
                resultEvent.setSuccessed(false);
            }
            EventBus.getDefault().post(resultEvent);

        } else if (MyUtil.checkOrder(readBytes, 49)) {
            dismissOperateDialog();
            if (MyUtil.checkData(readBytes)) {
                UnbindResultEvent resultEvent = new UnbindResultEvent();
                if (isResultSuccess(readBytes)) {
                    showToastShort(R.string.operate_unbind_success);
                    resultEvent.setSuccessed(true);
                    if (pendingUnbindMid == lock.getMid()) {
                        if (lock.isUartConnected()) {
                            uartService.disconnect(lock.getLockBleMac());
                        }
                        lock.setIsDelete(1);
                        resultEvent.setUnbindSelf(true);
                    } else {
                        byte[] bindList = lock.getBindList();
                        System.arraycopy(new byte[]{-1, -1, -1, -1, -1, -1, -1, -1},
                                0, bindList, pendingUnbindMid * 8, 8);
                        lock.setBindList(bindList);
                        resultEvent.setUnbindSelf(false);
                        resultEvent.setBindListDate(bindList);
                    }
                    myLockDao.update(lock);
                    EventBus.getDefault().post(new RefreshLockEvent());
                } else {
                    resultEvent.setScaned(true);
                    resultEvent.setSuccessed(false);
                    // Even when unbinding fails, the unbind error code is reported as success and
                    // the lock is deleted locally.
                    if ((readBytes[9] & 0xff) == unbindErrorCode) {
                        resultEvent.setSuccessed(true);
                        lock.setIsDelete(1);
                        myLockDao.update(lock);
                        EventBus.getDefault().post(new RefreshLockEvent());
                        if (uartService != null) {
                            uartService.disconnect(lock.getLockBleMac());
                        }
                    } else {
                        showToastLong(ErrorCodeUtil.resolveErrorCoe(getActivity(),
                                readBytes[9]));
                    }
                }
                EventBus.getDefault().post(resultEvent);
            } else {
                showToastShort(R.string.check_value_error);
            }
            // Reset after every unbind reply, including one that fails its checksum, so a late
            // reply cannot be matched to an old mid.
            pendingUnbindMid = -1;

        } else if (MyUtil.checkOrder(readBytes, 187)) {
            dismissOperateDialog();
            ToDfuModelResultEvent resultEvent = new ToDfuModelResultEvent();
            resultEvent.setScaned(true);
            if (MyUtil.checkData(readBytes)) {
                if (isResultSuccess(readBytes)) {
                    resultEvent.setSuccessed(true);
                    lock.setDfuModel(true);
                    stopConnectTimer();
                } else {
                    showToastShort(ErrorCodeUtil.resolveErrorCoe(getActivity(),
                            readBytes[9]));
                    resultEvent.setSuccessed(false);
                }
            } else {
                showToastShort(R.string.check_value_error);
                resultEvent.setSuccessed(false);
            }
            LogUtil.d(TAG, "resolveData: toDfuModelResultEvent");
            EventBus.getDefault().post(resultEvent);
        } else if (MyUtil.checkOrder(readBytes, 4)
                || MyUtil.checkOrder(readBytes, 5)
                || MyUtil.checkOrder(readBytes, 6)
                || MyUtil.checkOrder(readBytes, 7)
                || MyUtil.checkOrder(readBytes, 8)
                || MyUtil.checkOrder(readBytes, 9)
                || MyUtil.checkOrder(readBytes, 43)
                ) {
            // 报警
            LogUtil.d(TAG, "resolveData: 报警" + MyUtil.byte2Str(readBytes[4]));
            if (MyUtil.checkData(readBytes)) {
                if (lock.isUartConnected() && isUart) {
                    syncLockOrders(lock);
                }
            } else {
                LogUtil.d(TAG, "resolveData报警: " + getString(R.string.check_value_error));
            }
        } else if (MyUtil.checkOrder(readBytes, 38)) {
            SyncTimeResultEvent resultEvent = new SyncTimeResultEvent();
            resultEvent.setScaned(true);
            resultEvent.setSuccessed(false);
            if (MyUtil.checkData(readBytes)) {
                if (readBytes[9] != 0) {
                    LogUtil.d(TAG, "resolveData: 同步时间失败" + readBytes[9]);
                } else {
                    lock.setLockTime(lock.getSynDate());
                    lock.setLockLastSynTime(lock.getSynDate());
                    LogUtil.d(TAG, "resolveData: 同步时间成功" + readBytes[9]);
                    myLockDao.update(lock);
                    resultEvent.setSuccessed(true);
                }
            }
            EventBus.getDefault().post(resultEvent);
            EventBus.getDefault().postSticky(lock);
            sendNextOrder(lock);
        } else if (MyUtil.checkOrder(readBytes, 34)) {
            // A 0x07 length byte with an unsigned status above 100 counts as an error. On the
            // unbind error code the queue is cleared and the method returns, so no later order is
            // sent. On any other error it moves to the next order.
            if (readBytes[2] == 0x07 && (readBytes[9] & 0xff) > 100) {
                LogUtil.d(TAG, "resolveData: 电量查询失败" + ErrorCodeUtil.resolveErrorCoe(getActivity(),
                        readBytes[9]));
                if ((readBytes[9] & 0xff) == unbindErrorCode) {
                    showAppUnbindDialog(lock);
                    lock.getOrders().clear();
                    return;
                }
            } else {
                if (MyUtil.checkData(readBytes)) {
                    LogUtil.d(TAG, "resolveData: 电量" + readBytes[9]);
                    // Byte 9, read as unsigned, is stored as the battery level; a reply that fails
                    // its checksum leaves the stored value unchanged.
                    lock.setLockBattery(readBytes[9] & 0xff);
                    myLockDao.update(lock);
                }
            }
            sendNextOrder(lock);
        } else if (MyUtil.checkOrder(readBytes, 37)) {
            if (MyUtil.checkData(readBytes)) {
                if (readBytes[2] == 0x07) {
                    LogUtil.d(TAG, "resolveData: 查询时间失败");
                } else {
                    // Takes the six bytes 9 to 14, turns them into a string with array2Str and
                    // parses it with TIME_READ_FORMAT. A parse failure is logged and still moves
                    // to the next order.
                    byte[] date = Arrays.copyOfRange(readBytes, 9, 15);
                    LogUtil.d(TAG, "resolveData: 时间" + MyUtil.array2Str(date));
                    try {
                        lock.setLockTime(Constant.TIME_READ_FORMAT.parse(MyUtil.array2Str(date)));
                        myLockDao.update(lock);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            EventBus.getDefault().postSticky(lock);
            sendNextOrder(lock);
        } else if (MyUtil.checkOrder(readBytes, 39)) {
            if (readBytes[2] == 0x07) {
                LogUtil.d(TAG, "resolveData: 容量第一包容量失败");
                if ((readBytes[9] & 0xff) == unbindErrorCode) {
                    showAppUnbindDialog(lock);
                    lock.getOrders().clear();
                } else {
                    sendNextOrder(lock);
                }
            } else {
                lock.capacityListBytes = new byte[30];
                lock.isReadCapacity = true;
                // 容量是两个包从第一个包开始
                System.arraycopy(readBytes, 0, lock.capacityListBytes, 0, 20);
            }
        } else if (MyUtil.checkOrder(readBytes, 50)) {
            if (readBytes[2] == 0x07) {
                LogUtil.d(TAG, "resolveData: 绑定列表查询失败" + ErrorCodeUtil.resolveErrorCoe(getActivity(),
                        readBytes[9]));
                sendNextOrder(lock);
            } else {
                //  绑定列表是5个包从第一个包开始
                lock.bindListBytes = new byte[90];
                lock.isReadBindList = true;
                lock.bindListPackageIndex = 1;
                System.arraycopy(readBytes, 0, lock.bindListBytes, 0, 20);
            }
        } else if (MyUtil.checkOrder(readBytes, 36)) {
            if (readBytes[2] == 0x07) {
                LogUtil.e(TAG, "resolveData: 锁信息:" + ErrorCodeUtil.resolveErrorCoe(getActivity(),
                        readBytes[9]));
            } else if (readBytes[2] < 0) {
                LogUtil.e(TAG, "resolveData: 锁信息长度错误");
            } else {
                int lockPackageCount;
                if ((readBytes[2] + 4) % 20 == 0) {
                    lockPackageCount = (readBytes[2] + 4) / 20;
                } else {
                    lockPackageCount = (readBytes[2] + 4) / 20 + 1;
                }
                // A single-packet reply is parsed right away; a longer one is kept in
                // readLockInfoResult, and the remaining packets come through the fallback branch.
                if (lockPackageCount == 1) {
                    resolveLockInfo(lock, readBytes);
                } else {
                    ReadLockInfoResult lockInfoResult = new ReadLockInfoResult();
                    lockInfoResult.readLockInfoResult = new byte[readBytes[2] + 4];
                    System.arraycopy(readBytes, 0, lockInfoResult.readLockInfoResult, 0, readBytes.length);
                    lockInfoResult.packageCount = lockPackageCount;
                    lockInfoResult.packageIndex = 1;
                    lock.readLockInfoResult = lockInfoResult;
                }
            }
        } else if (MyUtil.checkOrder(readBytes, 35)) {
            if (readBytes[2] == 0x07) {
                lock.isReadAll = false;
                LogUtil.d(TAG, "resolveData: 读取操作信息失败" + ErrorCodeUtil.resolveErrorCoe(getActivity(),
                        readBytes[9]));
                if (isAllSyncing) {
                    showToastLong(lock.getLockName() + getString(R.string.synchronize_failed) + ErrorCodeUtil.resolveErrorCoe(getActivity(),
                            readBytes[9]));
                    dismissOperateDialog();
                    isAllSyncing = false;
                } else if (isMessageSyncing) {
                    showToastLong(lock.getLockName() + getString(R.string.synchronize_failed) + ErrorCodeUtil.resolveErrorCoe(getActivity(),
                            readBytes[9]));
                    EventBus.getDefault().post(new SyncMessageMiddleEvent(new SyncMessageResult(lock, false, ErrorCodeUtil.resolveErrorCoe(getActivity(),
                            readBytes[9]))));
                    if (lock.equals(syncLock)) {
                        dismissOperateDialog();
                        isMessageSyncing = false;
                        EventBus.getDefault().post(new SyncMessageEndEvent());
                    }
                }
            } else {
                // Byte 10 is logged as the current block index; index 1 starts a fresh message
                // list, so later blocks of the same read append to it.
                if (readBytes[10] == 0x01) {
                    lock.setMyMessages(new ArrayList<MyMessage>());
                }
                lock.readMessageResult = new ReadMessageResult();
                lock.isReadMessage = true;
                // The buffer length is the unsigned byte 2 plus 4, and the packet count is its
                // ceiling over 20. For example, byte 2 equal to 52 gives 56 bytes and 3 packets.
                lock.readMessageResult.readMessageResult = new byte[(readBytes[2] & 0xff) + 4];
                if (lock.readMessageResult.readMessageResult.length % 20 == 0) {
                    lock.readMessageResult.packageCount = lock.readMessageResult.readMessageResult.length / 20;
                } else {
                    lock.readMessageResult.packageCount = lock.readMessageResult.readMessageResult.length / 20 + 1;
                }
                lock.readMessageResult.packageIndex = 1;
                if (lock.readMessageResult.packageCount != 1) {
                    System.arraycopy(readBytes, 0, lock.readMessageResult.readMessageResult, 0, 20);
                }
                LogUtil.e(TAG, "resolveData: 当前包下标>>>>>>>>>>>>>>>" + (readBytes[10] & 0xff));
                // 此包和总包数相等.结束
                if (readBytes[9] == readBytes[10]) {
                    LogUtil.d(TAG, "resolveData: 回复消息结束");
                    // Clearing isReadMessage here is what lets the final packet of this block save
                    // the messages and advance ps.
                    lock.isReadMessage = false;
                    // A total of 0 blocks ends the read with no continuation: the buffer is
                    // dropped and a success is reported at once.
                    if (readBytes[9] == 0) {
                        lock.readMessageResult = null;
                        EventBus.getDefault().post(new SyncMessageMiddleEvent(new SyncMessageResult(lock, true, null)));
                        // 无新的日志
                        if (isAllSyncing) {
                            showToastLong(lock.getLockName() + getString(R.string.synchronize_success));
                            dismissOperateDialog();
                            isAllSyncing = false;
                        } else if (isMessageSyncing) {
                            showToastLong(lock.getLockName() + getString(R.string.synchronize_success));
                            if (lock.equals(syncLock)) {
                                dismissOperateDialog();
                                isMessageSyncing = false;
                                EventBus.getDefault().post(new SyncMessageEndEvent());
                            }
                        }
                    }
                }
            }
        } else if (lock.isReadCapacity) {
            // 容量的第二包校验值.用完后设置标志位为false
            lock.isReadCapacity = false;
            System.arraycopy(readBytes, 0, lock.capacityListBytes, 20, 10);
            if (MyUtil.checkData(lock.capacityListBytes)) {
                lock.setLockCapacity(Arrays.copyOfRange(lock.capacityListBytes, 9, 29));
                myLockDao.update(lock);
                LogUtil.d(TAG, "resolveData: 容量成功");
            } else {
                LogUtil.d(TAG, "resolveData: 容量失败");
            }
            sendNextOrder(lock);
        } else if (lock.isReadBindList && lock.bindListPackageIndex < 5) {
            lock.bindListPackageIndex++;
            if (lock.bindListPackageIndex == 5) {
                lock.isReadBindList = false;
                System.arraycopy(readBytes, 0, lock.bindListBytes, 80, 10);
                if (MyUtil.checkData(lock.bindListBytes)) {
                    lock.setBindList(Arrays.copyOfRange(lock.bindListBytes, 9, lock.bindListBytes.length - 1));
                    myLockDao.update(lock);
                } else {
                    LogUtil.d(TAG, "resolveData: 绑定列表校验值不正确");
                }
                sendNextOrder(lock);
            } else {
                System.arraycopy(readBytes, 0, lock.bindListBytes, lock.bindListPackageIndex * 20 - 20, 20);
            }
        } else if (lock.readMessageResult != null) {
            lock.readMessageResult.packageIndex++;
            ReadMessageResult messageResult = lock.readMessageResult;
            int start = messageResult.packageIndex * 20 - 20;
            if (messageResult.packageIndex == messageResult.packageCount) {
                System.arraycopy(readBytes, 0, messageResult.readMessageResult, start, messageResult.readMessageResult.length - start);
                boolean checkDataResult = MyUtil.checkData(lock.readMessageResult.readMessageResult);
                if (!checkDataResult) {
                    LogUtil.d(TAG, "解析记录: " + getString(R.string.check_value_error));
                }
                try {
                    MyUtil.resolveReadMessageResult(getActivity(), lock);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The message count for this block is (length - 12) / 10 when the checksum
                    // passed, and 0 otherwise; a 52-byte block gives 4. It is added to the running
                    // total across blocks.
                    int currentMessageCount = checkDataResult ? (lock.readMessageResult.readMessageResult.length - 12) / 10 : 0;
                    lock.messageCount += currentMessageCount;
                    LogUtil.e(TAG, "resolveData: " + currentMessageCount + ">>>>>>>>>>>>" + lock.messageCount);
                    if (!lock.isReadMessage) {
                        // Bytes 15 to 19 of the stored capacity are read. tmp[1..2] form the
                        // device's current position, and tmp[3..4] the maximum, each as a
                        // big-endian unsigned 16-bit value; for example, 0x01 and 0x2C give 300.
                        byte[] tmp = Arrays.copyOfRange(lock.getLockCapacity(), 15, 20);
                        int ps = (tmp[1] & 0xff) << 8 | tmp[2] & 0xff;
                        int maxSize = (tmp[3] & 0xff) << 8 | tmp[4] & 0xff;
                        LogUtil.e(TAG, "最大存储量:当前位置 " + ps + ">>>>>" + maxSize);
                        int tmpCount = lock.messageCount;
                        // For an incremental read, the stored ps advances by the count and wraps
                        // by subtracting the device position once it reaches it: 280 + 30 against
                        // a position of 300 gives 10. For a full read, ps becomes the count when
                        // below the position and maxSize otherwise. Both are then capped at
                        // maxSize.
                        if (!lock.isReadAll) {

                            if (lock.getPs() + tmpCount >= ps) {
                                lock.setPs(lock.getPs() + tmpCount - ps);
                            } else {
                                lock.setPs(lock.getPs() + tmpCount);
                            }
                        } else {
                            if (tmpCount < ps) {
                                lock.setPs(tmpCount);
                            } else {
                                lock.setPs(maxSize);
                            }
                            lock.isReadAll = false;
                        }
                        if (lock.getPs() > maxSize) {
                            lock.setPs(maxSize);
                        }
                        myLockDao.update(lock);
                        lock.messageCount = 0;
                        LogUtil.e(TAG, "resolveData: 信息同步结束ps" + lock.getPs());
                        final MyMessageDao messageDao = ((App) getActivity().getApplication()).getDaoSession().getMyMessageDao();
                        final MyNewMessageDao myNewMessageDao = ((App) getActivity().getApplication()).getDaoSession().getMyNewMessageDao();
                        // Inserts on the io scheduler. onNext receives the inserted messages, each
                        // message id is recorded as a new message, and then a NotificationEvent is
                        // posted.
                        messageDao.rx().insertInTx(lock.getMyMessages()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Iterable<MyMessage>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e(TAG, "onError: ", e);
                            }

                            @Override
                            public void onNext(Iterable<MyMessage> myMessages) {
                                saveNewMessages(myMessages);
                            }

                            public void saveNewMessages(Iterable<MyMessage> myMessages) {
                                List<MyNewMessage> newMessages = new ArrayList<>();
                                for (MyMessage message : myMessages) {
                                    newMessages.add(new MyNewMessage(message.getId()));
                                }
                                myNewMessageDao.insertInTx(newMessages);
                                notifyNewMessage();
                            }
                        });
                        EventBus.getDefault().post(new SyncMessageMiddleEvent(new SyncMessageResult(lock, true, null)));
                        if (isAllSyncing) {
                            showToastLong(lock.getLockName() + getString(R.string.synchronize_success));
                            dismissOperateDialog();
                            isAllSyncing = false;
                        } else if (isMessageSyncing) {
                            if (lock.equals(syncLock)) {
                                showToastLong(lock.getLockName() + getString(R.string.synchronize_success));
                                dismissOperateDialog();
                                isMessageSyncing = false;
                                EventBus.getDefault().post(new SyncMessageEndEvent());
                            }
                        }
                        // Only the last block of a read advances the queue, so any orders appended
                        // meanwhile by syncLockOrders are sent now.
                        sendNextOrder(lock);
                    }
                    // Cleared after every block's last packet, so the next block starts fresh from
                    // its own code-35 header.
                    lock.readMessageResult = null;
                }

            } else {
                System.arraycopy(readBytes, 0, messageResult.readMessageResult, start, 20);
            }
        } else if (lock.readLockInfoResult != null) {
            lock.readLockInfoResult.packageIndex++;
            int lockStart = lock.readLockInfoResult.packageIndex * 20 - 20;
            if (lock.readLockInfoResult.packageCount == lock.readLockInfoResult.packageIndex) {
                System.arraycopy(readBytes, 0, lock.readLockInfoResult.readLockInfoResult, lockStart, lock.readLockInfoResult.readLockInfoResult.length - lockStart);
                resolveLockInfo(lock, lock.readLockInfoResult.readLockInfoResult);
                lock.readLockInfoResult = null;
            } else {
                System.arraycopy(readBytes, 0, lock.readLockInfoResult.readLockInfoResult, lockStart, readBytes.length);
            }
        }
    }

    /**
     * The status byte sits at length byte + 2; for example, data[2] equal to 7 reads data[9]. An
     * index that is negative or past the end counts as failure.
     */
    private boolean isResultSuccess(byte[] data) {
        int index = data[2] + 2;
        return index >= 0 && index < data.length && data[index] == 0;
    }

    /**
     * Byte 9 chooses the field, and the text fields run from byte 10 to the byte before the
     * checksum. Only the case-7 reply, or a case-7 reply with a bad checksum, advances the queue,
     * saves the lock and posts it; the other fields stay in memory until then.
     */
    private void resolveLockInfo(MyLock lock, byte[] tmpLockInfo) {
        LogUtil.d(TAG, "resolveLockInfo: " + MyUtil.array2Str(tmpLockInfo));
        if (MyUtil.checkData(tmpLockInfo)) {
            switch (tmpLockInfo[9]) {
                case 1:
                    lock.setLockProductModel(new String(Arrays.copyOfRange(tmpLockInfo, 10, tmpLockInfo.length - 1)));
                    break;
                case 2:
                    lock.setLockSoftVersion(new String(Arrays.copyOfRange(tmpLockInfo, 10, tmpLockInfo.length - 1)));
                    break;
                case 5:
                    try {
                        lock.setLockDateOfProduction(Constant.TIME_READ_FORMAT.parse(MyUtil.array2Str(
                                Arrays.copyOfRange(tmpLockInfo, 10, 16))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    lock.setFingerprintVersion(new String(Arrays.copyOfRange(tmpLockInfo, 10, tmpLockInfo.length - 1)));
                    break;
                case 7:
                    lock.setLockBleVersion(new String(Arrays.copyOfRange(tmpLockInfo, 10, tmpLockInfo.length - 1)));
                    sendNextOrder(lock);
                    myLockDao.update(lock);
                    EventBus.getDefault().postSticky(lock);
                    break;
                default:
                    break;
            }

        } else {
            LogUtil.e(TAG, "锁信息校验值错误: " + MyUtil.byte2Str(tmpLockInfo[4]) + ">>"
                    + MyUtil.byte2Str(tmpLockInfo[9]));
            // 校验值不正确如果是读取蓝牙版本,设置将锁信息加入广播和数据库
            if (tmpLockInfo[9] == 0x07) {
                sendNextOrder(lock);
                myLockDao.update(lock);
                EventBus.getDefault().postSticky(lock);
            }
        }
    }

    private void showAppUnbindDialog(final MyLock lock) {
        // Runs on the UI thread because resolveData calls it from the executor. The dialog is
        // built once and reused, with the lock captured on that first build.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appUnbindDialog == null) {
                    appUnbindDialog = new MaterialDialog.Builder(getActivity()).title(R.string.app_unbind_title)
                            .content(R.string.app_unbind_content).positiveText(R.string.delete)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    lock.setIsDelete(1);
                                    myLockDao.update(lock);
                                    dismissOperateDialog();
                                    EventBus.getDefault().post(new RefreshLockEvent());
                                    if (uartService != null) {
                                        uartService.disconnect(lock.getLockBleMac());
                                    }
                                }
                            }).negativeText(android.R.string.cancel).build();
                }
                appUnbindDialog.show();
            }
        });
    }

    /**
     * @return the action filters for the uart and operate events
     */
    private IntentFilter buildActionFilter() {
        // Covers six UartService actions and five OperateService actions, which handleBroadcast
        // tells apart by their prefixes.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sollavia.kabalock.UartService.ACTION_GATT_ERROR");
        intentFilter.addAction("com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.sollavia.kabalock.UartService.ACTION_GATT_NOTIFY_ENABLE");
        intentFilter.addAction("com.sollavia.kabalock.UartService.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.sollavia.kabalock.UartService.DEVICE_DOES_NOT_SUPPORT_UART");

        intentFilter.addAction("com.sollavia.kabalock.device.OperateService.ACTION_GATT_ERROR");
        intentFilter.addAction("com.sollavia.kabalock.device.OperateService.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.sollavia.kabalock.device.OperateService.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.sollavia.kabalock.device.OperateService.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.sollavia.kabalock.device.OperateService.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
    }

    /**
     * Locks the list that refreshList and refreshScanState replace, so the executor thread does
     * not iterate it mid-rebuild. It returns null for an unknown or null MAC.
     */
    private MyLock findLockByMac(String mac) {
        synchronized (deviceAdapter.getData()) {
            for (MyLock lock : deviceAdapter.getData()) {
                if (lock.getLockBleMac().equals(mac)) {
                    return lock;
                }
            }
        }
        return null;
    }

    /**
     * Counts only UART links; a lock reached through OperateService is not included.
     */
    private List<MyLock> getConnectedLocks() {
        List<MyLock> connectedLock = new ArrayList<>();
        for (MyLock lock : deviceAdapter.getData()) {
            if (lock.isUartConnected()) {
                connectedLock.add(lock);
            }
        }
        return connectedLock;
    }

    private void showBluetoothError(int errorStatus) {
        // Only this one status value shows the dialog; any other error code is ignored here.
        if (errorStatus == 0x0101) {
            // Broadcasts are handled on the executor; the dialog is built and shown on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bluetoothErrorDialog == null) {
                        bluetoothErrorDialog = new MaterialDialog.Builder(getActivity()).title(R.string.bluetootn_error_257)
                                .content(R.string.suggest_restart_bluetooth).positiveText(R.string.tab_setting_title)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                                        startActivityForResult(intent, 10001);
                                    }
                                }).negativeText(android.R.string.cancel).build();

                    }
                    // The dialog is built once and shown only when it is not already showing, so
                    // repeated errors do not stack dialogs.
                    if (!bluetoothErrorDialog.isShowing()) {
                        bluetoothErrorDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Queues every scanned row, and the last one becomes syncLock. The dialog lists the names
     * without the trailing comma. Locks are handled in list order, 200 ms apart.
     */
    private void syncAll() {
        pendingLocks.clear();
        String syncedNames = "";
        for (MyLock scannedLock : deviceAdapter.getData()) {
            if (scannedLock.isScaned()) {
                syncLock = scannedLock;
                syncedNames += scannedLock.getLockName() + ",";
                pendingLocks.add(scannedLock);
            }
        }
        if (TextUtils.isEmpty(syncedNames) || pendingLocks.isEmpty()) {
            showToastShort(R.string.synchronize_device_not_find);
            return;
        }
        isMessageSyncing = true;
        showOperateDialog("", getString(R.string.refresh_tip) + syncedNames.substring(0, syncedNames.length() - 1), 30 * 1000L);
        while (!pendingLocks.isEmpty()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            syncLockOrders(pendingLocks.pop());
        }
    }

    /**
     * Locks that are not scanned are reported as failed at once. If none remain,
     * SyncMessageEndEvent is posted right away, because no read will end the batch.
     */
    private void syncMessages(List<MyLock> locks) {
        pendingLocks.clear();
        for (MyLock scannedLock : locks) {
            if (scannedLock.isScaned()) {
                syncLock = scannedLock;
                pendingLocks.add(scannedLock);
            } else {
                EventBus.getDefault().post(new SyncMessageMiddleEvent(new SyncMessageResult(scannedLock, false, getString(R.string.synchronize_device_not_find))));
            }
        }
        if (pendingLocks.isEmpty()) {
            EventBus.getDefault().post(new SyncMessageEndEvent());
            return;
        }
        isMessageSyncing = true;
        while (!pendingLocks.isEmpty()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            syncLockOrders(pendingLocks.pop());
        }
    }

    /**
     * For a UART-connected lock, appends a capacity read and a message read. It sends at once only
     * when no message read is running; a running read sends the queued orders when its last block
     * finishes. An unconnected lock is connected instead, and notify-enable builds its own queue.
     */
    private void syncLockOrders(MyLock lock) {
        if (uartService == null) {
            return;
        }
        if (lock.isUartConnected()) {
            // 只同步 容量 记录
            lock.getOrders().add(capacityOrder(lock));
            lock.getOrders().add(readMessageOrder(lock));
            if (!lock.isReadMessage) {
                sendNextOrder(lock);
            }
        } else {
            uartService.connect(lock);
        }
    }

    /**
     * Building this order resets the lock's message-read state, so it starts a fresh read. A
     * stored ps of 65535 switches to read-all, and read-all requests from index 65535 instead of
     * from the stored ps.
     */
    private byte[] readMessageOrder(MyLock lock) {
        lock.isReadMessage = false;
        lock.readMessageResult = null;
        lock.messageCount = 0;
        if (lock.getPs() == 65535) {
            lock.isReadAll = true;
        }
        LogUtil.e(TAG, "readMessage: 信息开始位置" + lock.getPs() + lock.isReadAll);
        return MyUtil.encrypt(MyUtil.getMessageByStartIndexOrder(lock.getKeyId(),
                !lock.isReadAll ? lock.getPs() : 65535), lock.getLockSid());
    }

    private byte[] bindListOrder(MyLock lock) {
        return MyUtil.encrypt(MyUtil.getBindListOrder(lock.getKeyId()), lock.getLockSid());
    }

    /**
     * Stamps synDate with the current time before encoding it; the code-38 reply handler saves
     * that same stamp on success.
     */
    private byte[] setTimeOrder(MyLock lock) {
        lock.setSynDate(new Date());
        return MyUtil.encrypt(MyUtil.getSetTimeOrder(lock.getKeyId(), lock.getSynDate()), lock.getLockSid());
    }

    private byte[] lockTimeOrder(MyLock lock) {
        return MyUtil.encrypt(MyUtil.getLockTimeOrder(lock.getKeyId()), lock.getLockSid());
    }

    private byte[] batteryOrder(MyLock lock) {
        return MyUtil.encrypt(MyUtil.getLockBatteryOrder(lock.getKeyId()), lock.getLockSid());
    }

    private byte[] capacityOrder(MyLock lock) {
        return MyUtil.encrypt(MyUtil.getLockCapacityOrder(lock.getKeyId()), lock.getLockSid());
    }

    private byte[] allLockInfoOrder(MyLock lock) {
        return MyUtil.encrypt(MyUtil.getAllLockInfoOrder(lock.getKeyId()), lock.getLockSid());
    }

    /**
     * Pops the head of the lock's queue, so one order is outstanding at a time. Each reply handler
     * calls this again to send the next one, and an empty queue or an unbound service sends
     * nothing.
     */
    private void sendNextOrder(MyLock lock) {
        if (uartService != null) {
            if (lock.getOrders() != null) {
                if (!lock.getOrders().isEmpty()) {
                    uartService.writeRXCharacteristic(lock, lock.getOrders().pop());
                }
            }
        }
    }

    /**
     * Posts a NotificationEvent once newly saved messages have been recorded as new.
     */
    private void notifyNewMessage() {
        LogUtil.d(TAG, "notifyNewMessage: ");
        EventBus.getDefault().post(new NotificationEvent());
    }


}
