/*
 * Binds the phone to one Bluetooth lock, whose sid, imei and phone number come from the launching
 * intent, and stores what the lock reports about itself. Binding the service starts a scan; when a
 * device name resolves to the same sid the scan stops and the service connects. Intents from the
 * service run one at a time on a worker thread, and resolveData answers each decrypted 20-byte
 * reply by queueing the next order. The order chain runs: bind data, key, capacity, time, battery,
 * bind list, lock info, then stored messages from the saved ps. Outgoing packets wait in
 * writeQueue, and each write-end broadcast sends the next one, while a restartable timer either
 * reports failure or saves whatever has been read so far.
 */
package com.sollavia.kps.device.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseActivity;
import com.sollavia.kps.device.BindDeviceService;
import com.sollavia.kps.device.model.MyLock;
import com.sollavia.kps.device.model.MyLockDao;
import com.sollavia.kps.device.model.ReadLockInfoResult;
import com.sollavia.kps.device.model.ReadMessageResult;
import com.sollavia.kps.event.NotificationEvent;
import com.sollavia.kps.event.RefreshLockEvent;
import com.sollavia.kps.message.model.MyMessage;
import com.sollavia.kps.message.model.MyMessageDao;
import com.sollavia.kps.message.model.MyNewMessage;
import com.sollavia.kps.message.model.MyNewMessageDao;
import com.sollavia.kps.util.Constant;
import com.sollavia.kps.util.ErrorCodeUtil;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 绑定设备界面
 */
public class BindActivityTwo extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_cancel)
    Button btn_cancel;
    /**
     * showBindError writes both failures and the final success text here.
     */
    @BindView(R.id.text_bind_tip)
    TextView tipTextView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private final static String TAG = "BindActivityTwo";
    /**
     * Built in init from the intent's sid and phone number and filled in as replies arrive; after
     * a save it is replaced by the instance the DAO hands back.
     */
    private MyLock lock;
    /**
     * Held so that startTimeout and cancelTimeout can drop the running timer; only one timer runs
     * at a time.
     */
    private Subscription timeoutSubscription;
    private String sid;
    private String imei;
    private String phoneNumber;
    /**
     * Set only when a scan result matches sid; until then broadcastReceiver drops every intent
     * from the service.
     */
    private BluetoothDevice device;
    /**
     * Set in onServiceConnected and used to connect, write and close; sendNextPacket does nothing
     * while it is null.
     */
    protected BindDeviceService mService;
    private BluetoothLeScannerCompat scanner;
    /**
     * Checked in onScanResult so that results delivered after a match, or after stopScan, are
     * ignored.
     */
    private boolean scanning = false;
    private ScanSettings scanSettings;
    /**
     * Left empty, so the scanner reports every advertising device and onScanResult does the
     * matching by name.
     */
    private List<ScanFilter> scanFilters;
    private MyLockDao lockDao;
    /**
     * Single-threaded, so broadcasts are handled strictly in arrival order and the shared buffers
     * and counters are never touched by two handlers at once.
     */
    private ExecutorService executor;
    /**
     * Plain orders waiting to go out; sendNextPacket encrypts and writes the head, and
     * ACTION_WRITE_END triggers the next one, so only one write is in flight.
     */
    private LinkedList<byte[]> writeQueue = new LinkedList<>();
    /**
     * Created along with the activity; used only to delay a reconnect after a GATT error.
     */
    private Handler handler = new Handler();
    /**
     * Becomes true once the two bind packets are queued; after that writeBindData does nothing and
     * GATT errors end the bind instead of reconnecting.
     */
    private boolean bindDataSent = false;
    /**
     * Becomes true on the successful bind reply; the timer then saves rather than reporting
     * bind_error_2.
     */
    private boolean ackReceived = false;
    /**
     * Cleared by saveLockToDb so that a later timer firing does not save a second time.
     */
    private boolean pendingSave = true;
    /**
     * Cleared by showBindError so that a GATT error after failure or cancel does not start a new
     * connection.
     */
    private boolean reconnectAllowed = true;
    /**
     * True between the successful bind reply and its third packet, while keyBuffer is being
     * filled.
     */
    private boolean multiPacketPending = false;
    /**
     * 43 bytes: 20 from the bind reply, 20 from the next packet, 3 from the one after.
     */
    private byte[] keyBuffer = new byte[43];
    private boolean capacityPending = false;
    /**
     * 30 bytes: the 20-byte capacity reply plus 10 bytes of the packet after it.
     */
    private byte[] capacityBuffer = new byte[30];
    /**
     * Counts packets since the last reset; the multi-packet branches below use it to tell which
     * packet of a reply has arrived, so each reply header resets or starts it.
     */
    private int packetCount = 0;
    private boolean bindListPending = false;
    /**
     * 90 bytes: the 20-byte header, three full packets and 10 bytes of a fifth.
     */
    private byte[] bindListBuffer = new byte[90];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_two;
    }

    @Override
    protected void initActionbar() {
        titleView.setText(R.string.title_bind_device);
    }

    @Override
    protected void init() {
        // Created before bindAndRegister, since a broadcast can hand work to it once the receiver
        // is registered.
        executor = Executors.newSingleThreadExecutor();
        lockDao = ((App) this.getApplication()).getDaoSession().getMyLockDao();
        this.imei = getIntent().getStringExtra("KEY_IMEI");
        this.sid = getIntent().getStringExtra("KEY_SID");
        this.phoneNumber = getIntent().getStringExtra("KEY_PHONE_NUMBER");
        this.lock = new MyLock();
        this.lock.setLockSid(sid);
        this.lock.setPhoneNumber(phoneNumber);
        this.scanner = BluetoothLeScannerCompat.getScanner();
        // A report delay of 0 delivers each scan result at once instead of batching them, which
        // onBatchScanResults would otherwise receive.
        this.scanSettings = new ScanSettings.Builder().setScanMode(2).setReportDelay(0L).
                setUseHardwareBatchingIfSupported(false).build();
        this.scanFilters = new ArrayList<>();
        bindAndRegister();
        // 30 seconds for binding, scanning, connecting and enabling notifications; if ackReceived
        // is still false when it fires, bind_error_2 is shown.
        startTimeout(30000);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getPermission() {

    }

    /**
     * The receiver is registered right after binding, but it ignores intents until a matching
     * device is chosen.
     */
    private void bindAndRegister() {
        Intent gattServiceIntent = new Intent(this, BindDeviceService.class);
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, buildActionFilter());
    }

    /**
     * 搜索到蓝牙控制器 => 连接服务
     */
    ScanCallback scanCallback = new ScanCallback() {
        // Only devices whose names resolve to a sid are considered; the first one equal to this
        // activity's sid is taken.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String deviceName = result.getDevice().getName();
            if (deviceName != null && scanning) {
                String sid = MyUtil.resolveLockName(deviceName);
                if (!TextUtils.isEmpty(sid)) {
                    LogUtil.d(TAG, "onScanResult: " + sid);
                    if (BindActivityTwo.this.sid.equals(sid)) {
                        LogUtil.d(TAG, "onScanResult: ");
                        showToastShort(R.string.found_device);
                        device = result.getDevice();
                        // Cleared before stopScan so that results already on their way cannot
                        // trigger a second connect.
                        scanning = false;
                        scanner.stopScan(scanCallback);
                        mService.connect(device.getAddress());
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        @Override
        public void onScanFailed(int errorCode) {

        }
    };

    /**
     * 连接上蓝牙控制器 => 扫描锁
     */

    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Scanning starts only once the service is bound, because a match calls mService.connect
        // straight away.
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mService = ((BindDeviceService.LocalBinder) service).getService();
            scanning = true;
            scanner.startScan(scanFilters, scanSettings, scanCallback);
        }

        // Disconnects before dropping the reference, since every later call on mService needs it
        // set.
        public void onServiceDisconnected(ComponentName componentName) {
            mService.disconnect();
            mService = null;
        }
    };

    /**
     * Hands each intent to the worker executor so that decryption and parsing stay off the main
     * thread.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (device != null) {
                executor.execute(new IntentRunnable(intent));
            }
        }
    };

    private class IntentRunnable implements Runnable {

        private Intent intent;

        private IntentRunnable(Intent intent) {
            this.intent = intent;
        }

        public void run() {
            // Any exception from one intent, such as NumberFormatException from a non-hex sid, is
            // printed and the worker keeps handling later intents.
            try {
                handleBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Dispatches on the action strings that buildActionFilter registers; unknown actions fall
     * through with no effect.
     */
    private void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if ("com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_ERROR".equals(action)) {
            // Before the bind data is out, an error is retried by reconnecting to the same address
            // 800 ms later; after that, or once binding has failed, it ends the bind.
            if (reconnectAllowed && !bindDataSent) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mService.connect(device.getAddress());
                    }
                }, 800);
            } else {
                showBindError(getString(R.string.bind_error_3));
                mService.close();
            }

        } else if ("com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_CONNECTED".equals(action)) {
            // nothing to do until notifications are enabled
        } else if ("com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_DISCONNECTED".equals(action)) {
            // Closing releases the GATT connection; no reconnect is attempted from here.
            mService.close();
        } else if ("com.sollavia.kabalock.device.BindDeviceService.ACTION_DATA_AVAILABLE".equals(action)) {
            byte[] data = intent.getByteArrayExtra("com.sollavia.kabalock.device.BindDeviceService.EXTRA_DATA");
            // Only packets of exactly 20 bytes are parsed; other lengths are dropped without a
            // message.
            if (data.length == 20) {
                try {
                    resolveData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("com.sollavia.kabalock.device.BindDeviceService.ACTION_WRITE_END".equals(action)) {
            LogUtil.d(TAG, "run: write end");
            // Writes are chained here: each completed write sends the next queued packet, and the
            // chain stops when the queue is empty.
            if (!writeQueue.isEmpty()) {
                sendNextPacket();
            }
        } else if ("com.sollavia.kabalock.device.BindDeviceService.ACTION_ENABLE_NOTIFY".equals(action)) {
            Log.e(TAG, "ACTION_ENABLE_NOTIFY ");
            // Bind data goes out only after notifications are on, so the lock's reply cannot be
            // missed; the timer drops to 10 seconds for that reply.
            writeBindData();
            startTimeout(10000);
        } else if ("com.sollavia.kabalock.device.BindDeviceService.DEVICE_DOES_NOT_SUPPORT_UART".equals(action)) {
            LogUtil.d(TAG, "run: not support");
        }

    }

    /**
     * 处理所有来自mcu的数据
     */

    private void resolveData(byte[] data) throws Exception {
        // Incremented before any check, so a reply header counts as packet 1 and its first
        // continuation as packet 2.
        packetCount++;

        // Replies are decrypted with the lock's sid, the same value sendNextPacket uses to encrypt
        // orders.
        byte[] intactData = MyUtil.decrypt(data, lock.getLockSid());
        LogUtil.d(TAG, "resolveData: 解密后" + MyUtil.array2Str(intactData));

        // Reply headers are checked before the pending multi-packet branches, so a packet matching
        // a header check is never copied into a buffer.
        if (MyUtil.checkOrder(intactData, 0x30))//STEP 1
        {
            if (intactData[2] == 0x07)//绑定失败
            {
                // A failure reply keeps ackReceived false, and showBindError stops the timer, so
                // no save happens.
                ackReceived = false;
                String result = ErrorCodeUtil.resolveErrorCoe(BindActivityTwo.this, intactData[9]);
                showBindError(result);
            } else if (intactData[2] == 0x27)//绑定成功
            {
                // 60 seconds for the whole read chain; if it has not saved by then, the timer
                // saves what has been collected.
                startTimeout(60000);
                multiPacketPending = true;
                ackReceived = true;
                // The bind reply fills keyBuffer[0..19]; its next two packets fill the rest.
                System.arraycopy(intactData, 0, keyBuffer, 0, 20);
            }
        }
        else if (MyUtil.checkOrder(intactData, 0x04) || MyUtil.checkOrder(intactData, 0x05) ||
                MyUtil.checkOrder(intactData, 0x06) || MyUtil.checkOrder(intactData, 0x07) ||
                MyUtil.checkOrder(intactData, 0x08) || MyUtil.checkOrder(intactData, 0x09) ||
                MyUtil.checkOrder(intactData, 0x2B)) {
            // Replies to these orders only reset the counter and change no state.
            packetCount = 0;
        } else if (multiPacketPending && packetCount == 2) { //STEP 2
            // Second packet goes to keyBuffer[20..39].
            System.arraycopy(intactData, 0, keyBuffer, 20, 20);
        } else if (multiPacketPending && packetCount == 3) {
            // Only 3 bytes of the third packet are used, for 43 bytes in all.
            System.arraycopy(intactData, 0, keyBuffer, 40, 3);
            packetCount = 0;
            multiPacketPending = false;
            // If the check fails the bind stops with check_value_error and no save takes place.
            if (MyUtil.checkData(keyBuffer)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tipTextView.setText(R.string.bind_success_1);
                    }
                });
                LogUtil.d(TAG, "resolveData: 绑定结束" + MyUtil.array2Str(keyBuffer));
                // Layout of the 43 bytes: 5..8 key id (4 bytes), 9 mid, 10..41 key1 (32 bytes);
                // byte 42 is not copied to the lock.
                lock.setKeyId(Arrays.copyOfRange(keyBuffer, 5, 9));
                lock.setMid(keyBuffer[9]);
                lock.setKey1(Arrays.copyOfRange(keyBuffer, 10, 42));
                lock.setLockBleMac(device.getAddress());
                lock.setSisdn(MyUtil.str2Array(phoneNumber));
                // Flags this MAC as true in shared preferences; the 0x07 lock-info reply sets it
                // back to false.
                sharedPreferences.edit().putBoolean(lock.getLockBleMac(), true).apply();
                //绑定成功
                capacityPending = true;
                // The capacity order starts the read chain; every order built from here on carries
                // the key id just received.
                byte[] order = MyUtil.getLockCapacityOrder(lock.getKeyId());
                writeQueue.add(order);
                sendNextPacket();
            } else {
                showBindError(getString(R.string.check_value_error));
            }
        }// STEP LOCK CAPACITY GROUP
        else if (MyUtil.checkOrder(intactData, 0x27)) {
            // A failed capacity read is not fatal: the chain moves on to time sync with
            // lockCapacity unset, which leaves the ps pointers at zero later.
            if (intactData[2] == 0x07)//读取容量失败
            {
                LogUtil.d(TAG, "resolveData: 容量失败");
                capacityPending = false;
                //同步时间
                queueTimeSync();
            } else {
                // Capacity header fills capacityBuffer[0..19]; packetCount is 1 here because the
                // key branch reset it.
                System.arraycopy(intactData, 0, capacityBuffer, 0, 20);
            }
        } else if (capacityPending && packetCount == 2)
        {
            // Second capacity packet: only its first 10 bytes are used, for 30 in all.
            capacityPending = false;
            packetCount = 0;
            System.arraycopy(intactData, 0, capacityBuffer, 20, 10);
            if (MyUtil.checkData(capacityBuffer)) {
                // Bytes 9..28 (20 bytes) are kept; bytes 15..19 of this copy later give the
                // message pointers for the ps update.
                lock.setLockCapacity(Arrays.copyOfRange(capacityBuffer, 9, 29));
                LogUtil.d(TAG, "resolveData: 容量成功" + MyUtil.array2Str(capacityBuffer));
            } else {
                LogUtil.d(TAG, "resolveData: 容量失败" + MyUtil.array2Str(capacityBuffer));
            }
            //同步时间
            queueTimeSync();
        } else if (MyUtil.checkOrder(intactData, 0x26)) {//同步时间
            // Reached after queueTimeSync sent a set-time order, which happens when mid is admin.
            packetCount = 0;
            if (MyUtil.checkData(intactData)) {
                // Byte 9 of zero means success; the lock time is then the synDate that
                // queueTimeSync sent.
                if (intactData[9] != 0x00) {
                    LogUtil.d(TAG, "resolveData: 同步时间失败" + intactData[9]);
                } else {
                    // synDate was set in queueTimeSync just before the order was built.
                    lock.setLockTime(lock.getSynDate());
                    lock.setLockLastSynTime(lock.getSynDate());
                    LogUtil.d(TAG, "resolveData: 同步时间成功" + intactData[9]);

                }
            }
            // Battery is queried whether the time step worked or not.
            byte[] lockBatteryOrder = MyUtil.getLockBatteryOrder(lock.getKeyId());
            writeQueue.add(lockBatteryOrder);
            sendNextPacket();
        } else if (MyUtil.checkOrder(intactData, 0x25)) {//查询时间
            packetCount = 0;
            if (MyUtil.checkData(intactData)) {
                if (intactData[2] == 0x7) {
                    LogUtil.d(TAG, "resolveData: 查询时间失败");
                } else {
                    // Bytes 9..14 hold the lock time; they are turned into a string and parsed
                    // with TIME_READ_FORMAT, and a parse failure leaves lockTime unset.
                    byte[] time = Arrays.copyOfRange(intactData, 9, 15);
                    LogUtil.d(TAG, "resolveData: 时间" + MyUtil.array2Str(time));
                    try {
                        lock.setLockTime(Constant.TIME_READ_FORMAT.parse(MyUtil.array2Str(time)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            byte[] lockBatteryOrder = MyUtil.getLockBatteryOrder(lock.getKeyId());
            writeQueue.add(lockBatteryOrder);
            sendNextPacket();
        } else if (MyUtil.checkOrder(intactData, 0x22)) {//电量
            packetCount = 0;
            // Failure needs both byte 2 of 0x07 and byte 9 of 0xFE; any other reply that passes
            // checkData sets the battery.
            if (intactData[2] == 0x7 && (intactData[9] & 0xFF) == 0xFE) {
                LogUtil.d(TAG, "resolveData: 电量查询失败");
            } else if (MyUtil.checkData(intactData)) {
                LogUtil.d(TAG, "resolveData: 电量" + intactData[9]);
                // Read unsigned, so a byte of 0x9C becomes 156 and not -100.
                lock.setLockBattery((intactData[9] & 0xFF));
            }
            // Bind list follows battery whether the battery read worked or not.
            byte[] bindListOrder = MyUtil.getBindListOrder(lock.getKeyId());
            writeQueue.add(bindListOrder);
            sendNextPacket();
        } else if (MyUtil.checkOrder(intactData, 0x32)) {//绑定列表
            // On the failure pattern (byte 2 of 0x07, byte 9 of 0xFF) the bind list is skipped and
            // the chain goes on to the lock info order.
            if (intactData[2] == 0x07 && (intactData[9] & 0xFF) == 0xFF) {
                LogUtil.d(TAG, "resolveData: 绑定列表查询失败");
                queueBindListQuery();
            } else {
                // Header fills bytes 0..19 with packetCount 1; packets 2, 3 and 4 go to 20, 40 and
                // 60 below.
                bindListPending = true;
                System.arraycopy(intactData, 0, bindListBuffer, 0, 20);
            }
        } else if (bindListPending) {
            // Packet 5 is the last: its first 10 bytes go to 80..89, completing 90 bytes.
            if (packetCount == 5) {
                bindListPending = false;
                packetCount = 0;
                System.arraycopy(intactData, 0, bindListBuffer, 80, 10);
                LogUtil.d(TAG, "resolveData: 绑定列表" + MyUtil.array2Str(bindListBuffer) + ">>" + bindListBuffer.length);
                if (MyUtil.checkData(bindListBuffer)) {
                    // Keeps bytes 9..88, 80 bytes, leaving out the final byte.
                    lock.setBindList(Arrays.copyOfRange(bindListBuffer, 9, bindListBuffer.length - 1));
                } else {
                    LogUtil.d(TAG, "resolveData: 绑定列表校验值不正确");
                }
                // Whether the list checked or not, the chain goes on to read lock info.
                queueBindListQuery();
            } else {
                System.arraycopy(intactData, 0, bindListBuffer, packetCount * 20 - 20, 20);
            }
        } else if (MyUtil.checkOrder(intactData, 0x24)) {
            //读取锁信息校验求包数
            int length = (intactData[2] & 0xFF) + 4;
            // Length is byte 2 plus 4, and packets are length divided by 20 rounded up: byte 2 of
            // 16 gives 20 bytes in 1 packet; byte 2 of 30 gives 34 bytes in 2 packets.
            int count;
            if (length % 20 == 0) {
                count = length / 20;
            } else {
                count = length / 20 + 1;
            }

            //求包数=1则直接解析
            if (count == 1) {
                // A single-packet reply is cut to its declared length before resolveLockInfo.
                resolveLockInfo(Arrays.copyOfRange(intactData, 0, length));
            } else//求包数>1 需要拼装
            {
                // A multi-packet reply is assembled in lock.readLockInfoResult; while it is set,
                // the branch below takes every non-header packet.
                ReadLockInfoResult readLockInfoResult = new ReadLockInfoResult();
                readLockInfoResult.readLockInfoResult = new byte[length];
                // The header packet fills the first bytes; packageIndex 1 marks it as received.
                System.arraycopy(intactData, 0, readLockInfoResult.readLockInfoResult,
                        0, intactData.length);
                readLockInfoResult.packageCount = count;
                readLockInfoResult.packageIndex = 1;
                lock.readLockInfoResult = readLockInfoResult;
            }
        } else if (lock.readLockInfoResult != null) {
            // Packet n starts at n*20-20: for a 34-byte reply, packet 2 starts at 20 and, being
            // the last, copies 34-20 = 14 bytes.
            lock.readLockInfoResult.packageIndex++;
            int start = lock.readLockInfoResult.packageIndex * 20 - 20;
            // On the last packet the assembled reply is parsed and the buffer cleared, so the next
            // packets are checked against headers again.
            if (lock.readLockInfoResult.packageCount == lock.readLockInfoResult.packageIndex) {
                System.arraycopy(intactData, 0, lock.readLockInfoResult.readLockInfoResult, start,
                        lock.readLockInfoResult.readLockInfoResult.length - start);
                resolveLockInfo(lock.readLockInfoResult.readLockInfoResult);
                lock.readLockInfoResult = null;
            } else {
                System.arraycopy(intactData, 0, lock.readLockInfoResult.readLockInfoResult, start,
                        intactData.length);
            }
        } else if (MyUtil.checkOrder(intactData, 0x23)) {//消息
            // A failed message read clears isReadAll and saves the lock without changing ps, which
            // ends the bind.
            if (intactData[2] == 0x07) {
                lock.isReadAll = false;
                String error = ErrorCodeUtil.resolveErrorCoe(BindActivityTwo.this, intactData[9]);
                LogUtil.d(TAG, "resolveData: 读取操作信息失败" + error);
                saveLockToDb();
            } else {
                if (intactData[10] == 0x01)
                {
                    lock.setMyMessages(new ArrayList<MyMessage>());//读取消息 清空
                }
                // Each message reply gets a fresh buffer, sized and counted the same way as the
                // lock info reply above.
                ReadMessageResult readMessageResult = new ReadMessageResult();
                lock.readMessageResult = readMessageResult;
                lock.isReadMessage = true;
                // Length is byte 2 plus 4: byte 2 of 38 gives 42 bytes in 3 packets.
                readMessageResult.readMessageResult = new byte[(intactData[2] & 0xFF) + 4];
                if (readMessageResult.readMessageResult.length % 20 == 0) {
                    readMessageResult.packageCount = readMessageResult.readMessageResult.length / 20;
                } else {
                    readMessageResult.packageCount = readMessageResult.readMessageResult.length / 20 + 1;
                }

                readMessageResult.packageIndex = 1;

                // The header is copied only when more packets follow.
                if (readMessageResult.packageCount != 1) {
                    System.arraycopy(intactData, 0, readMessageResult.readMessageResult, 0, 20);
                }

                LogUtil.e(TAG, "resolveData: 当前包下标>>>>>>>>>>>>>>>" + (intactData[10] & 0xFF));
                // The last reply is saved with the ps update below, once its continuation packets
                // are in. When byte 9 is 0 the buffer is dropped and the lock is saved here, so
                // following packets are not taken as continuations.
                if (intactData[9] == intactData[10]) {
                    LogUtil.d(TAG, "resolveData: 回复消息结束");
                    lock.isReadMessage = false;
                    if (intactData[9] == (byte) 0x00) {
                        lock.readMessageResult = null;
                        saveLockToDb();
                    }
                }

            }
        } else if (lock.readMessageResult != null) {
            // Continuation packets fill the buffer at packageIndex*20-20; for 42 bytes, packet 3
            // copies the 2 remaining bytes at 40.
            lock.readMessageResult.packageIndex++;
            int start = lock.readMessageResult.packageIndex * 20 - 20;
            if (lock.readMessageResult.packageIndex == lock.readMessageResult.packageCount) {
                System.arraycopy(intactData, 0, lock.readMessageResult.readMessageResult, start,
                        lock.readMessageResult.readMessageResult.length - start);
                // A failed check is logged, but resolveReadMessageResult is still called; only the
                // record count treats the reply as empty.
                boolean check = MyUtil.checkData(lock.readMessageResult.readMessageResult);
                if (!check) {
                    LogUtil.d(TAG, "解析记录: " + getString(R.string.check_value_error));
                }
                try {
                    // Parses lock.readMessageResult into lock's messages; any exception is printed
                    // and the finally block still runs.
                    MyUtil.resolveReadMessageResult(BindActivityTwo.this, lock);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    int recordCount = 0;
                    if (check) {
                        // Each record takes 10 bytes beyond 12 bytes of framing: a 42-byte reply
                        // counts (42-12)/10 = 3 records.
                        recordCount = (lock.readMessageResult.readMessageResult.length - 12) / 10;
                    }
                    lock.messageCount += recordCount;
                    LogUtil.e(TAG, "resolveData: " + recordCount + ">>>>>>>>>>>>" + lock.messageCount);
                    // isReadMessage is false only after the reply whose byte 9 equals byte 10, so
                    // ps is updated once, when the last reply is complete.
                    if (!lock.isReadMessage) {
                        //判断ps的值
                        byte[] capacity = lock.getLockCapacity();
                        // Bytes 15..19 of the stored capacity; without a capacity read all five
                        // are zero, so currentPointer is 0.
                        byte[] pointerByte = capacity != null ? Arrays.copyOfRange(capacity, 15, 20) : new byte[5];
                        // Bytes 1..2 and 3..4 are big-endian 16-bit values: 0x01,0x2C gives 300.
                        int currentPointer = ((pointerByte[1] & 0xFF) << 8) | (pointerByte[2] & 0xFF);
                        int pointerMax = ((pointerByte[3] & 0xFF) << 8) | (pointerByte[4] & 0xFF);

                        LogUtil.e(TAG, "最大存储量:当前位置 " + currentPointer + ">>>>>" + pointerMax);
                        int totalCount = lock.messageCount;
                        // Reading from a saved ps: it advances by the records read and wraps at
                        // currentPointer, so ps 90 plus 15 records with pointer 100 gives 5.
                        if (!lock.isReadAll) {
                            if (lock.getPs() + totalCount >= currentPointer) {
                                lock.setPs(lock.getPs() + totalCount - currentPointer);
                            } else {
                                lock.setPs(lock.getPs() + totalCount);
                            }
                        } else {
                            // Reading all: ps becomes the count read, unless the count reaches
                            // currentPointer; then it is pointerMax modulo currentPointer, so 250
                            // and 100 give 50.
                            if (currentPointer == 0 || totalCount < currentPointer) {
                                lock.setPs(totalCount);
                            } else {
                                lock.setPs(pointerMax % currentPointer);
                            }
                            lock.isReadAll = false;
                        }

                        // Saves the lock with its new ps, then writes the new ps straight to the
                        // row; messageCount is then cleared for the next read.
                        saveLockToDb();
                        lockDao.update(lock);
                        lock.messageCount = 0;

                        LogUtil.e(TAG, "resolveData: 信息同步结束ps" + lock.getPs());
                        // Both DAOs are final so the subscriber below can use them after this
                        // method returns.
                        final MyMessageDao messageDao = ((App) getApplication()).getDaoSession().getMyMessageDao();
                        final MyNewMessageDao newMessageDao = ((App) getApplication()).getDaoSession().getMyNewMessageDao();
                        // Inserts the collected messages on the io scheduler; onNext receives them
                        // once inserted, and errors are only logged.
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
                                insertNewMessages(myMessages);
                            }

                            // Each inserted message gets a MyNewMessage with its id, then
                            // NotificationEvent tells subscribers new messages exist.
                            private void insertNewMessages(Iterable<MyMessage> myMessages) {
                                List<MyNewMessage> newMessages = new ArrayList<MyNewMessage>();
                                for (MyMessage myMessage : myMessages) {
                                    newMessages.add(new MyNewMessage(myMessage.getId()));
                                }
                                newMessageDao.insertInTx(newMessages);
                                EventBus.getDefault().post(new NotificationEvent());
                            }
                        });
                    }
                    // Cleared in every case, so the next packet is checked against reply headers.
                    lock.readMessageResult = null;
                }

            } else {
                System.arraycopy(intactData, 0, lock.readMessageResult.readMessageResult, start, 20);
            }
        }
    }

    /**
     * Only replies passing checkData are used; byte 9 picks the field, and text fields are bytes
     * 10 up to the last byte, excluding it.
     */
    private void resolveLockInfo(byte[] data) {

        LogUtil.d(TAG, "resolveLockInfo: " + MyUtil.array2Str(data));

        if (MyUtil.checkData(data)) {
            switch (data[9]) {
                case 0x01://型号
                    String model = new String(Arrays.copyOfRange(data, 10, data.length - 1));
                    lock.setLockProductModel(model);
                    break;
                case 0x02://版本
                    String version = new String(Arrays.copyOfRange(data, 10, data.length - 1));
                    lock.setLockSoftVersion(version);
                    break;
                case 0x05:
                    try {
                        // Bytes 10..15 are parsed with TIME_READ_FORMAT; a parse failure leaves
                        // the field unset and the chain continues.
                        Date date = Constant.TIME_READ_FORMAT.parse(MyUtil.array2Str(Arrays.copyOfRange(data, 10, 16)));
                        lock.setLockDateOfProduction(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0x06:
                    version = new String(Arrays.copyOfRange(data, 10, data.length - 1));
                    lock.setFingerprintVersion(version);
                    break;
                case 0x07:
                    version = new String(Arrays.copyOfRange(data, 10, data.length - 1));
                    lock.setLockBleVersion(version);
                    // Clears the flag set to true when the key was stored, then starts the message
                    // read.
                    sharedPreferences.edit().putBoolean(lock.getLockBleMac(), false).apply();
                    queryLockPs();
                    break;
                case 0x12:
                    // Type 0x12 also starts the message read, without storing anything.
                    queryLockPs();
                    break;
                default:
                    break;
            }

        } else {
            LogUtil.e(TAG, "锁信息校验值错误: " + MyUtil.byte2Str(data[4]) + ">>" + MyUtil.byte2Str(data[9]));
        }
    }

    /**
     * Looks up the non-deleted row with this sid, so a rebind resumes reading messages at the
     * saved ps.
     */
    private void queryLockPs() {
        lockDao.queryBuilder().where(MyLockDao.Properties.LockSid.eq(sid),
                MyLockDao.Properties.IsDelete.eq(0)).rx().unique().subscribe(new Action1<MyLock>() {
            @Override
            public void call(MyLock oldLock) {
                if (oldLock != null) {
                    lock.setPs(oldLock.getPs());
                    lock.isReadAll = false;
                } else {
                    // A new lock is inserted at once so the message save later finds a row to
                    // update.
                    lock.setPs(65535);//默认 全读
                    lock.isReadAll = true;
                    lockDao.insert(lock);
                }
                // The message order carries the key id and the start index ps.
                writeQueue.add(MyUtil.getMessageByStartIndexOrder(lock.getKeyId(), lock.getPs()));
                sendNextPacket();
            }
        });
    }


    /**
     * An admin mid sets the lock clock to now and keeps that date for the 0x26 reply; any other
     * mid only reads the lock time, which comes back as 0x25.
     */
    private void queueTimeSync() {
        byte[] syncOrder;
        if (MyUtil.isAdmin(lock.getMid())) {
            lock.setSynDate(new Date());
            syncOrder = MyUtil.getSetTimeOrder(lock.getKeyId(), lock.getSynDate());
        } else {
            syncOrder = MyUtil.getLockTimeOrder(lock.getKeyId());
        }
        writeQueue.add(syncOrder);
        sendNextPacket();
    }

    /**
     * Sends the order whose reply the 0x24 branch parses.
     */
    private void queueBindListQuery() {
        byte[] order = MyUtil.getAllLockInfoOrder(lock.getKeyId());
        writeQueue.add(order);
        sendNextPacket();
    }

    /**
     * Also shows success: saveLockToDb calls it with bind_success, so every outcome stops the
     * timer, the scan and the connection the same way.
     */
    private void showBindError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelTimeout();
                // Set on the UI thread, so it may still be true for a GATT error already queued on
                // the worker.
                reconnectAllowed = false;
                scanner.stopScan(scanCallback);
                tipTextView.setText(error);
                mService.disconnect();
                progressBar.setVisibility(View.INVISIBLE);
                // Once the label is no longer bind_cancel, the button finishes the activity
                // without asking.
                btn_cancel.setText(R.string.back);
            }
        });
    }

    /**
     * Has to list every action handleBroadcast handles; an action left out here is never received.
     */
    private IntentFilter buildActionFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_ERROR");
        filter.addAction("com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_CONNECTED");
        filter.addAction("com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.sollavia.kabalock.device.BindDeviceService.ACTION_ENABLE_NOTIFY");
        filter.addAction("com.sollavia.kabalock.device.BindDeviceService.ACTION_DATA_AVAILABLE");
        filter.addAction("com.sollavia.kabalock.device.BindDeviceService.ACTION_WRITE_END");
        filter.addAction("com.sollavia.kabalock.device.BindDeviceService.DEVICE_DOES_NOT_SUPPORT_UART");
        return filter;
    }


    /**
     * Builds two packets, 20 and 16 bytes, and runs only once per activity, because bindDataSent
     * is set at the end.
     */
    private void writeBindData() {
        if (!bindDataSent) {
            Log.e(TAG, "imei: " + imei);
            // imei must be 16 hex characters and sid at least 10, or Integer.valueOf throws and
            // the bind packets are never queued.
            padImei();
            phoneNumber = padPhoneNumber();
            LogUtil.e(TAG, "writeBindData: phoneNumber>>>>>>>>" + phoneNumber);
            byte[] mcuData = new byte[20];
            // The first 9 bytes are fixed; bytes 9..19 carry the sid and imei.
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0x55, (byte) 0x1F, (byte) 0x0A, (byte) 0x30, (byte)
                    0x00, (byte) 0x0, (byte) 0x0, (byte) 0x0}, 0, mcuData, 0, 9);


            // Bytes 9..13 are the first 10 sid characters read as hex pairs: "0A" becomes 0x0A.
            for (int i = 0; i < 5; i++) {
                mcuData[9 + i] = (byte) Integer.valueOf(sid.substring(i * 2, i * 2 + 2), 16).intValue();
            }

            // Bytes 14..19 take imei characters 0..11; the last four characters go into the second
            // packet.
            for (int i = 0; i < 6; i++) {
                mcuData[14 + i] = (byte) Integer.valueOf(imei.substring(i * 2, i * 2 + 2), 16).intValue();
            }

            byte[] mcuData2 = new byte[16];
            mcuData2[0] = (byte) Integer.valueOf(imei.substring(12, 14), 16).intValue();
            mcuData2[1] = (byte) Integer.valueOf(imei.substring(14, 16), 16).intValue();

            // The 16-character padded phone number becomes 8 bytes; the padding 'f's read as hex,
            // so "ff" gives 0xFF.
            for (int i = 0; i < 8; i++) {
                mcuData2[2 + i] = (byte) Integer.valueOf(phoneNumber.substring(i * 2, i * 2 + 2), 16).intValue();
            }

            // Bytes 10..13 are zero; byte 15 is never set and stays zero too.
            mcuData2[13] = (byte) 0x00;
            mcuData2[12] = (byte) 0x00;
            mcuData2[11] = (byte) 0x00;
            mcuData2[10] = (byte) 0x00;

            // Sums bytes 2..19 of the first packet and 0..13 of the second with byte wrap, then
            // byte 14 gets 255 minus the sum: a sum of 0x10 gives 0xEF.
            byte total = (byte) 0x00;
            for (int i = 2; i < mcuData.length; i++) {
                total = (byte) (total + mcuData[i]);
            }

            for (int i = 0; i < 14; i++) {
                total = (byte) (total + mcuData2[i]);
            }

            mcuData2[14] = (byte) (255 - total);

            LogUtil.d(TAG, "writeBindData: 绑定校验值" + mcuData2[14]);

            // Both packets are queued before sending, so the second one goes out on the write-end
            // of the first.
            writeQueue.add(mcuData);
            writeQueue.add(mcuData2);
            LogUtil.e(TAG, "writeBindData: " + MyUtil.array2Str(mcuData) + MyUtil.array2Str(mcuData2));
            sendNextPacket();
            // Set after sending, so a GATT error from here on ends the bind instead of
            // reconnecting.
            bindDataSent = true;
        }

    }

    /**
     * Removes the head only when it can be written; with no service bound the order stays queued.
     */
    private void sendNextPacket() {
        Log.e(TAG, "write: 1");
        if (mService != null && !writeQueue.isEmpty()) {
            Log.e(TAG, "write: 2");
            byte[] data = writeQueue.pop();
            data = MyUtil.encrypt(data, lock.getLockSid());
            mService.writeRXCharacteristic(data);
        }
    }

    /**
     * Pads on the right with '0' to 16 characters; a longer imei is left as it is and only its
     * first 16 characters are used.
     */
    private void padImei() {
        int fLength = 16 - imei.length();
        for (int i = 0; i < fLength; i++) {
            imei += '0';
        }
    }

    /**
     * Updates the existing non-deleted row with this sid, or inserts lock, then on the main thread
     * shows success and asks for a name.
     */
    private void saveLockToDb() {
        // Cleared first so that the timer, which saves when pendingSave is true, cannot start a
        // second save.
        pendingSave = false;
        lockDao.queryBuilder().where(MyLockDao.Properties.LockSid.eq(sid),
                MyLockDao.Properties.IsDelete.eq(0)).rx().unique().subscribe(new Action1<MyLock>() {
            @Override
            public void call(MyLock oldLock) {
                Observable<MyLock> observable;
                // Every field this activity reads is copied onto the stored row, keeping that
                // row's own id, name and other columns.
                if (oldLock != null) {
                    oldLock.setKey1(lock.getKey1());
                    oldLock.setKeyId(lock.getKeyId());
                    oldLock.setMid(lock.getMid());
                    oldLock.setBindList(lock.getBindList());
                    oldLock.setLockBattery(lock.getLockBattery());
                    oldLock.setLockTime(lock.getLockTime());
                    oldLock.setLockCapacity(lock.getLockCapacity());
                    oldLock.setFingerprintVersion(lock.getFingerprintVersion());
                    oldLock.setLockProductModel(lock.getLockProductModel());
                    oldLock.setLockSoftVersion(lock.getLockSoftVersion());
                    oldLock.setLockBleMac(lock.getLockBleMac());
                    oldLock.setLockBleVersion(lock.getLockBleVersion());
                    oldLock.setLockDateOfProduction(lock.getLockDateOfProduction());
                    oldLock.setLockLastSynTime(lock.getLockLastSynTime());
                    oldLock.setSynDate(lock.getSynDate());
                    oldLock.setPhoneNumber(lock.getPhoneNumber());
                    oldLock.setSisdn(lock.getSisdn());
                    oldLock.setPs(lock.getPs());
                    observable = lockDao.rx().update(oldLock);

                } else {
                    observable = lockDao.rx().insert(lock);
                }
                // The result is observed on the main thread because showBindError, the dialog and
                // the lock field are used there.
                observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MyLock>() {
                    @Override
                    public void call(MyLock myLock) {
                        showBindError(getString(R.string.bind_success));
                        // From here on lock is the saved instance, so the rename dialog updates
                        // the stored row.
                        lock = myLock;
                        showRenameDialog();
                    }
                });
            }
        });

    }

    /**
     * Pads on the left with 'f' to 16 characters: "13800" becomes eleven 'f's followed by "13800";
     * a null or over-long number becomes 16 'f's.
     */
    private String padPhoneNumber() {
        if (phoneNumber == null || phoneNumber.length() > 16) {
            phoneNumber = "";
        }
        int fLength = 16 - phoneNumber.length();
        String f = "";
        for (int i = 0; i < fLength; i++) {
            f += 'f';
        }
        return f + phoneNumber;
    }


    private void showRenameDialog() {
        // autoDismiss is off so the dialog stays open when the name is empty; it closes only after
        // a name is saved.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.give_device_a_name)
                .customView(R.layout.dialog_rename, false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText et = (EditText) dialog.getCustomView().findViewById(R.id.rename_edit);
                        String newName = et.getText().toString();
                        // An empty name only shows a toast; a non-empty one is stored and the
                        // activity finishes.
                        if (!newName.equals("")) {
                            lock.setLockName(et.getText().toString());
                            lockDao.update(lock);

                            LogUtil.d(TAG, "call: 发送RefreshLockEvent");
                            dialog.dismiss();
                            finish();
                        } else {
                            showToastShort(R.string.editText_null);
                        }
                    }
                })
                .build();


        // Prefills the current name, or the unknown-name text with the sid, and places the cursor
        // at the end.
        EditText et = (EditText) dialog.getCustomView().findViewById(R.id.rename_edit);
        if (lock.getLockName() != null) {
            et.setText(lock.getLockName());
        } else {
            et.setText(String.format(getString(R.string.lock_name_unknown), lock.getLockSid()));
        }
        et.setSelection(et.getText().length());
        dialog.show();
    }

    /**
     * Stops the timer and scan, detaches from the service and posts RefreshLockEvent whatever the
     * outcome of the bind.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimeout();
        scanner.stopScan(scanCallback);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        unbindService(serviceConnection);
        EventBus.getDefault().post(new RefreshLockEvent());
    }

    /**
     * Restarting replaces the previous timer; on firing, no ack means bind_error_2, and an ack
     * with no save yet saves the lock with what has been read.
     */
    private void startTimeout(long delay) {
        cancelTimeout();
        timeoutSubscription = Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (!ackReceived) {
                    showBindError(getString(R.string.bind_error_2));
                } else if (pendingSave) {
                    saveLockToDb();
                }
            }
        });
    }

    /**
     * Nulls the field so that a second call does nothing.
     */
    private void cancelTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
    }

    /**
     * Asks for confirmation only while the bind is still running, which the button label shows.
     */
    @OnClick(R.id.btn_cancel)
    void cancel() {
        if (btn_cancel.getText().toString().equals(getString(R.string.bind_cancel))) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    private void showCancelDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.bind_cancel_tip)
                .positiveText(R.string.bind_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Unregisters first so that packets already on their way no longer reach
                        // the worker; showBindError then stops the timer and disconnects.
                        LocalBroadcastManager.getInstance(BindActivityTwo.this).unregisterReceiver(broadcastReceiver);
                        showBindError(getString(R.string.bind_cancel_result));
                    }
                })
                .negativeText(R.string.back)
                .build().show();

    }
}
