/*
 * MyLock holds one Bluetooth lock: its descriptive attributes (identity, versions, keys, dates,
 * binding data) and its live session state (GATT handle, scan and connect flags, pending command
 * queue, read progress and partial byte buffers). The full constructor fills the descriptive
 * fields. Fields declared after hashCode, except isSupportOTA, start at Java defaults and are
 * filled through setters or, for the public ones, by direct field access. Equality and hashing
 * both rest only on the BLE MAC string. The security counter is read and advanced in one step
 * through getSecurityBitAndAdd.
 */
package com.sollavia.kps.model;

import android.bluetooth.BluetoothGatt;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;

public class MyLock {

    /**
     * Boxed Long, so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;
    private LockType lockType;
    /**
     * 蓝牙Sid
     */
    private String lockSid;
    /**
     * 蓝牙软件版本
     */
    private String lockSoftVersion;
    /**
     * 门锁产品型号
     */
    private String lockProductModel;
    /**
     * 蓝牙电量
     */
    private int lockBattery;
    /**
     * 门锁当前时间
     */
    private Date lockTime;
    /**
     * 生产日期
     */
    private Date lockDateOfProduction;
    /**
     * 指纹版本
     */
    private String fingerprintVersion;
    /**
     * 蓝牙版本
     */
    private String lockBleVersion;
    /**
     * 蓝牙Mac
     */
    private String lockBleMac;
    /**
     * 门锁名称
     */
    private String lockName;
    private Date lockLastSynTime;
    /**
     * 门锁编号
     */
    private int mid;
    /**
     * key1
     */
    private byte[] key1;
    /**
     * keyId
     */
    private byte[] keyId;
    /**
     * SISDN
     */
    private byte[] sisdn;
    /**
     * 绑定手机号码
     */
    private String phoneNumber;
    /**
     * 门锁容量
     */
    private byte[] lockCapacity;
    /**
     * 绑定列表
     */
    private byte[] bindList;
    /**
     * 删除标示位
     */
    private int isDelete;
    /**
     * 开锁是否经过用户校验
     */
    private int ps;
    /**
     * 二维码
     */
    private String qrCode;
    /**
     * 授权到期时间
     */
    private Date authorizeTime;
    /**
     * 临时密码有效时间对应byte[]
     */
    private byte[] temporaryPasswordTime;
    /**
     * 默认为false,代表提示，true,代表不提示
     */
    private boolean refreshAuthorizeTimeNotTip;
    /**
     * 房屋地址
     */
    private String houseAddress;
    /**
     * 安全位
     */
    private int securityBit;

    /**
     * Copies each argument into its field by plain assignment, so byte[] and Date arguments stay
     * shared with the caller, and changing them afterwards changes this lock. isSupportOTA is the
     * last parameter even though its field is declared further down. myMessages and all session
     * state are not set here and stay null, false or 0.
     */
    public MyLock(Long id, LockType lockType, String lockSid, String lockSoftVersion, String lockProductModel,
            int lockBattery, Date lockTime, Date lockDateOfProduction, String fingerprintVersion, String lockBleVersion,
            String lockBleMac, String lockName, Date lockLastSynTime, int mid, byte[] key1, byte[] keyId, byte[] sisdn,
            String phoneNumber, byte[] lockCapacity, byte[] bindList, int isDelete, int ps, String qrCode,
            Date authorizeTime, byte[] temporaryPasswordTime, boolean refreshAuthorizeTimeNotTip, String houseAddress,
            int securityBit, boolean isSupportOTA) {
        this.id = id;
        this.lockType = lockType;
        this.lockSid = lockSid;
        this.lockSoftVersion = lockSoftVersion;
        this.lockProductModel = lockProductModel;
        this.lockBattery = lockBattery;
        this.lockTime = lockTime;
        this.lockDateOfProduction = lockDateOfProduction;
        this.fingerprintVersion = fingerprintVersion;
        this.lockBleVersion = lockBleVersion;
        this.lockBleMac = lockBleMac;
        this.lockName = lockName;
        this.lockLastSynTime = lockLastSynTime;
        this.mid = mid;
        this.key1 = key1;
        this.keyId = keyId;
        this.sisdn = sisdn;
        this.phoneNumber = phoneNumber;
        this.lockCapacity = lockCapacity;
        this.bindList = bindList;
        this.isDelete = isDelete;
        this.ps = ps;
        this.qrCode = qrCode;
        this.authorizeTime = authorizeTime;
        this.temporaryPasswordTime = temporaryPasswordTime;
        this.refreshAuthorizeTimeNotTip = refreshAuthorizeTimeNotTip;
        this.houseAddress = houseAddress;
        this.securityBit = securityBit;
        this.isSupportOTA = isSupportOTA;
    }

    /**
     * Leaves every field at its Java default, so lockBleMac, the only value equals and hashCode
     * look at, stays null until setLockBleMac is called.
     */
    public MyLock() {
    }

    /**
     * Identity is the BLE MAC alone: two instances with MAC "AA" but different names, keys or
     * connection flags are equal.
     */
    @Override
    public boolean equals(Object obj) {

        // instanceof is false for null and for other types, so those inputs return false without
        // reading any MAC.
        if (obj instanceof MyLock) {
            MyLock myLock = (MyLock) obj;
            // Calls equals on the other lock's MAC with this lock's MAC as the argument, so the
            // comparison is exact and case-sensitive.
            return myLock.getLockBleMac().equals(this.getLockBleMac());
        }
        return false;

    }

    @Override
    public int hashCode() {
        // Uses the same MAC as equals, with a null MAC hashing to 0, so locks that are equal
        // always get the same hash and land in the same bucket of a HashMap or HashSet.
        return lockBleMac == null ? 0 : lockBleMac.hashCode();
    }

    /**
     * Not set by either constructor; it is null until setMyMessages is called.
     */
    private List<MyMessage> myMessages;
    /**
     * The only field declared below the constructor that the full constructor sets.
     */
    private boolean isSupportOTA;


    // 返回当前安全位，之后自增
    public int getSecurityBitAndAdd(){
        // Post-increment returns the value before adding one: if securityBit is 5, the call
        // returns 5 and leaves the field at 6. Counting up from Integer.MAX_VALUE wraps to
        // Integer.MIN_VALUE.
        return securityBit++;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LockType getLockType() {
        return this.lockType;
    }

    public void setLockType(LockType lockType) {
        this.lockType = lockType;
    }

    public String getLockSid() {
        return this.lockSid;
    }

    public void setLockSid(String lockSid) {
        this.lockSid = lockSid;
    }

    public String getLockSoftVersion() {
        return this.lockSoftVersion;
    }

    public void setLockSoftVersion(String lockSoftVersion) {
        this.lockSoftVersion = lockSoftVersion;
    }

    public String getLockProductModel() {
        return this.lockProductModel;
    }

    public void setLockProductModel(String lockProductModel) {
        this.lockProductModel = lockProductModel;
    }

    public int getLockBattery() {
        return this.lockBattery;
    }

    public void setLockBattery(int lockBattery) {
        this.lockBattery = lockBattery;
    }

    public Date getLockTime() {
        return this.lockTime;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public Date getLockDateOfProduction() {
        return this.lockDateOfProduction;
    }

    public void setLockDateOfProduction(Date lockDateOfProduction) {
        this.lockDateOfProduction = lockDateOfProduction;
    }

    public String getFingerprintVersion() {
        return this.fingerprintVersion;
    }

    public void setFingerprintVersion(String fingerprintVersion) {
        this.fingerprintVersion = fingerprintVersion;
    }

    public String getLockBleVersion() {
        return this.lockBleVersion;
    }

    public void setLockBleVersion(String lockBleVersion) {
        this.lockBleVersion = lockBleVersion;
    }

    public String getLockBleMac() {
        return this.lockBleMac;
    }

    public void setLockBleMac(String lockBleMac) {
        this.lockBleMac = lockBleMac;
    }

    public String getLockName() {
        return this.lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public Date getLockLastSynTime() {
        return this.lockLastSynTime;
    }

    public void setLockLastSynTime(Date lockLastSynTime) {
        this.lockLastSynTime = lockLastSynTime;
    }

    public int getMid() {
        return this.mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * lock's key.
     */
    public byte[] getKey1() {
        return this.key1;
    }

    public void setKey1(byte[] key1) {
        this.key1 = key1;
    }

    public byte[] getKeyId() {
        return this.keyId;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public byte[] getSisdn() {
        return this.sisdn;
    }

    public void setSisdn(byte[] sisdn) {
        this.sisdn = sisdn;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public byte[] getLockCapacity() {
        return this.lockCapacity;
    }

    public void setLockCapacity(byte[] lockCapacity) {
        this.lockCapacity = lockCapacity;
    }

    public byte[] getBindList() {
        return this.bindList;
    }

    public void setBindList(byte[] bindList) {
        this.bindList = bindList;
    }

    public int getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getPs() {
        return this.ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public Date getAuthorizeTime() {
        return this.authorizeTime;
    }

    public void setAuthorizeTime(Date authorizeTime) {
        this.authorizeTime = authorizeTime;
    }

    public byte[] getTemporaryPasswordTime() {
        return this.temporaryPasswordTime;
    }

    public void setTemporaryPasswordTime(byte[] temporaryPasswordTime) {
        this.temporaryPasswordTime = temporaryPasswordTime;
    }

    /**
     * Named with a get prefix rather than is, unlike the session flags further down.
     */
    public boolean getRefreshAuthorizeTimeNotTip() {
        return this.refreshAuthorizeTimeNotTip;
    }

    public void setRefreshAuthorizeTimeNotTip(boolean refreshAuthorizeTimeNotTip) {
        this.refreshAuthorizeTimeNotTip = refreshAuthorizeTimeNotTip;
    }

    public String getHouseAddress() {
        return this.houseAddress;
    }

    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
    }

    /**
     * Reads the counter without advancing it; only getSecurityBitAndAdd moves it forward.
     */
    public int getSecurityBit() {
        return this.securityBit;
    }

    /**
     * Replaces the counter outright, so the next getSecurityBitAndAdd returns exactly this value.
     */
    public void setSecurityBit(int securityBit) {
        this.securityBit = securityBit;
    }

    /**
     * Returns null if setMyMessages was never called, because neither constructor fills the list.
     */
    public List<MyMessage> getMyMessages() {
        return this.myMessages;
    }

    public void setMyMessages(List<MyMessage> myMessages) {
        this.myMessages = myMessages;
    }

    /**
     * Holds the value passed as the constructor's last argument unless setIsSupportOTA changes it
     * later.
     */
    public boolean getIsSupportOTA() {
        return this.isSupportOTA;
    }

    public void setIsSupportOTA(boolean isSupportOTA) {
        this.isSupportOTA = isSupportOTA;
    }


    /**
     * 同步时间
     */
    private Date synDate;
    /**
     * 未升级之前的安全位
     */
    public int securityBitTem;
    /**
     * 未升级之前的授权时间
     */
    private Date authorizeTimeTem;
    /**
     * 未升级之前的临时密码有效性时间对应byte[]
     */
    private byte[] temporaryPasswordTimeTem;
    /**
     * Session state, not set by the constructor; it stays null until setBluetoothGatt is called.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * 是否已扫描到
     */
    private boolean isScaned;
    private boolean isOperateConnected;
    /**
     * 蓝牙的服务是否发现
     */
    private boolean isUartConnected;
    /**
     * 蓝牙的通知是否打开
     */
    public boolean isNotifyEnable;
    /**
     * 传输用AES密钥
     */
    private byte[] transAesKey;

    //待发送的指令队列，Pair第一个为类型，第二个为数据
    private LinkedList<Pair<LockOperateType, byte[]>> orders;

    //是否绑定成功
    private boolean isBinding;
    /**
     * 是否重新绑定
     */
    private boolean isReBind;

    //是否在升级状态中
    private boolean isOTAModel;

    //是否在dfu状态中
    private boolean isDfuModel;

    //是否开门成功
    private boolean isLocked;

    //其他界面是否开关锁
    private boolean isOtherActivitySync;

    //读取锁信息的结果
    public ReadLockInfoResult readLockInfoResult;

    //读取消息的结果
    public ReadMessageResult readMessageResult;

    //是否已读取容量
    public boolean isReadCapacity;

    //是否已读取成员列表
    public boolean isReadBindList;

    //是否已读取消息
    public boolean isReadMessage;

    //是否读取全部信息
    public boolean isReadAll;

    //消息总数
    public int messageCount;

    //mtu大小
    public int mtu;

    //绑定列表包序
    public int bindListPackageIndex;
    //绑定列表字节
    public byte[] bindListBytes;
    //容量列表字节
    public byte[] capacityListBytes;

    /**
     * Together with the public securityBitTem, these hold an earlier copy of the security bit,
     * authorize time and temporary-password time bytes. securityBitTem has no accessors and is
     * read and written directly.
     */
    public byte[] getTemporaryPasswordTimeTem() {
        return temporaryPasswordTimeTem;
    }

    public void setTemporaryPasswordTimeTem(byte[] temporaryPasswordTimeTem) {
        this.temporaryPasswordTimeTem = temporaryPasswordTimeTem;
    }

    public Date getAuthorizeTimeTem() {
        return authorizeTimeTem;
    }

    public void setAuthorizeTimeTem(Date authorizeTimeTem) {
        this.authorizeTimeTem = authorizeTimeTem;
    }

    public Date getSynDate() {
        return synDate;
    }

    public void setSynDate(Date synDate) {
        this.synDate = synDate;
    }

    /**
     * The field keeps its is prefix, but the setter drops it, as do the other boolean session
     * flags below.
     */
    public boolean isOtherActivitySync() {
        return isOtherActivitySync;
    }

    public void setOtherActivitySync(boolean otherActivitySync) {
        isOtherActivitySync = otherActivitySync;
    }

    public boolean isReBind() {
        return isReBind;
    }

    public void setReBind(boolean reBind) {
        isReBind = reBind;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    /**
     * Returns the live queue, not a copy, and null unless setOrders was called. Each entry pairs
     * an operation type with its payload bytes, and any add or remove through the returned list
     * changes this lock's pending commands.
     */
    public LinkedList<Pair<LockOperateType, byte[]>> getOrders() {
        return orders;
    }

    public void setOrders(LinkedList<Pair<LockOperateType, byte[]>> orders) {
        this.orders = orders;
    }

    public boolean isDfuModel() {
        return isDfuModel;
    }

    /**
     * The capitalised parameter name is only a name; it writes the same isDfuModel field that
     * isDfuModel() reads.
     */
    public void setDfuModel(boolean DfuModel) {
        this.isDfuModel = DfuModel;
    }


    public boolean isOTAModel() {
        return isOTAModel;
    }

    /**
     * Sets only the OTA flag; isDfuModel is a separate field and is not touched here.
     */
    public void setOTAModel(boolean OTAModel) {
        this.isOTAModel = OTAModel;
    }

    /**
     * Returns null until setBluetoothGatt has stored a connection handle.
     */
    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }

    public boolean isScaned() {
        return isScaned;
    }

    public void setScaned(boolean scaned) {
        isScaned = scaned;
    }

    public boolean isOperateConnected() {
        return isOperateConnected;
    }

    public void setOperateConnected(boolean operateConnected) {
        isOperateConnected = operateConnected;
    }

    public boolean isUartConnected() {
        return isUartConnected;
    }

    public void setUartConnected(boolean uartConnected) {
        isUartConnected = uartConnected;
    }

    /**
     * Returns the stored key array by reference, so writes into it change the key this lock holds.
     */
    public byte[] getTransAesKey() {
        return transAesKey;
    }

    public void setTransAesKey(byte[] transAesKey) {
        this.transAesKey = transAesKey;
    }
}
