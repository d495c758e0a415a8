/*
 * Holds one door lock's record. It has the attributes that the long constructor sets, plus
 * connection state, raw protocol buffers, read results, and lists of pending commands and messages
 * that the constructor does not take. Equality and hashing both use only the Bluetooth MAC, so
 * hash-based collections treat two instances with the same MAC as one lock.
 */
package com.sollavia.kps.device.model;

import android.bluetooth.BluetoothGatt;

import com.sollavia.kps.message.model.MyMessage;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MyLock {

    /**
     * Neither constructor sets this; it stays null until setBluetoothGatt is called.
     */
    private BluetoothGatt bluetoothGatt;

    /**
     * The connection flags are independent booleans, each false on a new instance, and nothing
     * here keeps them consistent with one another or with bluetoothGatt.
     */
    private boolean isUartConnected;
    private boolean isOperateConnected;
    private boolean isDfuModel;// 是否升级模式
    /**
     * These progress flags are public and are read or written directly rather than through
     * accessors; each starts false.
     */
    public boolean isReadCapacity;
    public boolean isReadBindList;
    public boolean isReadAll;
    public boolean isNotifyEnable;
    public boolean isReadMessage;

    /**
     * Separate from lockLastSynTime, which the long constructor sets; synDate changes only through
     * setSynDate.
     */
    private Date synDate;//数据同步时间
    private boolean isScaned;

    /**
     * Public buffers that callers assign directly; nothing in this class sizes or resets them, so
     * they stay null until set.
     */
    public byte[] capacityListBytes;//capacity原始数据拼包
    public byte[] bindListBytes;//bindList原始数据拼包

    /**
     * Starts at 0, and no method in this class advances or resets it.
     */
    public int bindListPackageIndex;
    public int messageCount;//未读信息总数

    /**
     * Assigned directly by callers; both are null until then.
     */
    public ReadLockInfoResult readLockInfoResult;
    public ReadMessageResult readMessageResult;

    /**
     * Both lists start null, and their getters return null until a list has been set; the getters
     * return the stored list itself, so a caller's additions and removals change this lock's
     * state.
     */
    private LinkedList<byte[]> orders;//待发送命令列表
    private List<MyMessage> myMessages;//信息列表

    /**
     * A boxed Long, so it can be null, as the no-argument constructor leaves it.
     */
    private Long id;// 数据库id

    private String lockSid;// 门锁唯一标识

    private String lockSoftVersion;// 门锁软件版本号

    private String lockProductModel;// 门锁产品名称

    private int lockBattery;// 门锁电量

    private Date lockTime;// 门锁时间

    private Date lockDateOfProduction;// 门锁生产日期

    private String fingerprintVersion;// 门锁指纹算法版本号

    private String lockBleVersion;// 门锁蓝牙版本号
    private String lockBleMac;// 门锁蓝牙mac
    private String lockName;// 门锁名称
    private Date lockLastSynTime;// 门锁最后同步时间
    private int mid;// 绑定钥匙mid
    /**
     * The byte arrays are kept by reference: their setters store the caller's array and their
     * getters return it, so later writes to that array show through here.
     */
    private byte[] key1;// 绑定钥匙key1
    private byte[] keyId;// 绑定钥匙keyId

    private byte[] sisdn;// 门锁sim卡的sisdn
    private String phoneNumber;// 门锁sim卡的电话号码

    private byte[] lockCapacity;//门锁容量信息

    private byte[] bindList;//已绑定列表bindList

    private int isDelete;

    private int ps;

    /**
     * Sets every field from id through ps; the connection, flag, buffer, result and list fields
     * are left at their defaults of null, false or 0.
     */
    public MyLock(Long id, String lockSid, String lockSoftVersion,
            String lockProductModel, int lockBattery, Date lockTime,
            Date lockDateOfProduction, String fingerprintVersion,
            String lockBleVersion, String lockBleMac, String lockName,
            Date lockLastSynTime, int mid, byte[] key1, byte[] keyId,
            byte[] sisdn, String phoneNumber, byte[] lockCapacity,
            byte[] bindList, int isDelete, int ps) {
        this.id = id;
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
    }

    /**
     * Leaves every field at its default, including a null id and a null lockBleMac, for which
     * hashCode returns 0.
     */
    public MyLock() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLockSid() {
        return lockSid;
    }

    public void setLockSid(String lockSid) {
        this.lockSid = lockSid;
    }

    public String getLockSoftVersion() {
        return lockSoftVersion;
    }

    public void setLockSoftVersion(String lockSoftVersion) {
        this.lockSoftVersion = lockSoftVersion;
    }

    public String getLockProductModel() {
        return lockProductModel;
    }

    public void setLockProductModel(String lockProductModel) {
        this.lockProductModel = lockProductModel;
    }

    public int getLockBattery() {
        return lockBattery;
    }

    public void setLockBattery(int lockBattery) {
        this.lockBattery = lockBattery;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public Date getLockDateOfProduction() {
        return lockDateOfProduction;
    }

    public void setLockDateOfProduction(Date lockDateOfProduction) {
        this.lockDateOfProduction = lockDateOfProduction;
    }

    public String getFingerprintVersion() {
        return fingerprintVersion;
    }

    public void setFingerprintVersion(String fingerprintVersion) {
        this.fingerprintVersion = fingerprintVersion;
    }

    public String getLockBleVersion() {
        return lockBleVersion;
    }

    public void setLockBleVersion(String lockBleVersion) {
        this.lockBleVersion = lockBleVersion;
    }

    public String getLockBleMac() {
        return lockBleMac;
    }

    public void setLockBleMac(String lockBleMac) {
        this.lockBleMac = lockBleMac;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public Date getLockLastSynTime() {
        return lockLastSynTime;
    }

    public void setLockLastSynTime(Date lockLastSynTime) {
        this.lockLastSynTime = lockLastSynTime;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public byte[] getKey1() {
        return key1;
    }

    public void setKey1(byte[] key1) {
        this.key1 = key1;
    }

    public byte[] getKeyId() {
        return keyId;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public byte[] getLockCapacity() {
        return lockCapacity;
    }

    public void setLockCapacity(byte[] lockCapacity) {
        this.lockCapacity = lockCapacity;
    }

    public byte[] getBindList() {
        return bindList;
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

    public Date getSynDate() {
        return synDate;
    }

    public void setSynDate(Date synDate) {
        this.synDate = synDate;
    }

    public boolean isScaned() {
        return isScaned;
    }

    public void setScaned(boolean scaned) {
        isScaned = scaned;
    }

    public boolean isUartConnected() {
        return isUartConnected;
    }

    public void setUartConnected(boolean uartConnected) {
        isUartConnected = uartConnected;
    }

    public boolean isOperateConnected() {
        return isOperateConnected;
    }

    public void setOperateConnected(boolean operateConnected) {
        isOperateConnected = operateConnected;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }

    public boolean isDfuModel() {
        return isDfuModel;
    }

    public void setDfuModel(boolean dfuModel) {
        isDfuModel = dfuModel;
    }


    /**
     * Compares only lockBleMac, so two records that differ in id or name but share a MAC are
     * equal; any object that is not a MyLock, null included, gives false because instanceof fails.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MyLock) {
            MyLock myLock = (MyLock) obj;
            return myLock.getLockBleMac().equals(this.getLockBleMac());
        } else {
            return false;
        }
    }

    /**
     * Agrees with equals by hashing only lockBleMac; a null MAC hashes to 0.
     */
    @Override
    public int hashCode() {
        return lockBleMac == null ? 0 : lockBleMac.hashCode();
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

    /**
     * Returns the stored LinkedList itself, not a copy, so commands queued or removed through it
     * change this lock's pending list.
     */
    public LinkedList<byte[]> getOrders() {
        return orders;
    }

    public void setOrders(LinkedList<byte[]> orders) {
        this.orders = orders;
    }

    public List<MyMessage> getMyMessages() {
        return myMessages;
    }

    public void setMyMessages(List<MyMessage> myMessages) {
        this.myMessages = myMessages;
    }
}
