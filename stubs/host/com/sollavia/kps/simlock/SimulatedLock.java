// Stand-in for the door lock (a BLE peripheral that can't be had here): the simulated lock that lives
// in the Robolectric host and answers the app's protocol from its own state.
package com.sollavia.kps.simlock;

import com.sollavia.kps.blelock.ShadowBLEncrypt;
import com.sollavia.kps.util.NormalTimeOperateType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;

/**
 * The ShadowSim* Bluetooth shadows let the app scan it, connect to it and talk to it over GATT.
 * It keeps its own state (bolt, battery, versions, clock, authorize and temporary password time,
 * 10 bound phones, users, event log, firmware) and computes every reply from that state and the
 * request, in the frame layout the app reads (FF 55 LEN CLASS CMD keyId ... CHK,
 * first 16 bytes of each packet AES-encrypted).
 * <p>
 * Which locks exist: system property {@value #SETTING}, locks separated by ';', each
 * {@code TYPE,SID,MAC,NAME[,MODEL]} with TYPE XT_AES, KB_PKI or KB_PKI_S and SID 10 hex digits.
 * Without it one lock, {@value #DEFAULT}, is present.
 */
public class SimulatedLock {

    public enum Type { XT_AES, KB_PKI, KB_PKI_S }

    public static final String SETTING = "kps.simlocks";
    public static final String DEFAULT = "XT_AES,1234567890,C4:7F:51:00:00:01,Doka7fffffff,SL-X7";
    public static final int COMPANY_ID = 0x7478;
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca99");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca99");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca99");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Largest ATT MTU the lock accepts. */
    public static final int MAX_MTU = 247;

    static final int ERR_CHECKSUM = 0xD1, ERR_ADMIN = 0xD2, ERR_SID = 0xD3, ERR_FULL = 0xD4, ERR_KEY = 0xD5,
            ERR_FAILED = 0xD8;
    static final int LOG_SIZE = 300, PAGE_RECORDS = 10, USER_TYPE_BLE = 4;

    private static List<SimulatedLock> locks;
    private static Object owner;

    public final Type type;
    public final String sid;
    public final String mac;
    public final String name;
    public final String model;

    boolean locked = true;
    int battery = 90;
    final byte[] productionDate = bcd("240601080000");
    long clockOffset;
    byte[] authorizeTime = productionDate.clone();
    byte[] temporaryPasswordTime = {0x08, 0x00};
    final Slot[] slots = new Slot[10];
    /** type, number, permission of each user enrolled on the lock. */
    final List<int[]> users = new ArrayList<>();
    final byte[][] log = new byte[LOG_SIZE][];
    int logWrite, logTotal;
    byte[] firmware = {1, 2, 0};
    byte[] otaVersion, otaData;
    int otaReceived, otaChecksum, otaPacket;
    /** The GATT links to this lock that are up (the radio drops them when it turns off). */
    final List<ShadowSimBluetoothGatt> links = new ArrayList<>();

    private int payload = 20;
    private ByteArrayOutputStream rx;
    private byte[] rxKey;
    private final SecureRandom random = new SecureRandom();

    static class Slot {
        byte[] keyId, key1, imei, phone;
    }

    public SimulatedLock(Type type, String sid, String mac, String name, String model) {
        this.type = type;
        this.sid = sid.toUpperCase(Locale.US);
        this.mac = mac.toUpperCase(Locale.US);
        this.name = name;
        this.model = model;
        users.add(new int[]{1, 0, 4});
        users.add(new int[]{2, 1, 1});
        users.add(new int[]{6, 2, 1});
    }

    /** The locks of this run; each new application (each test) gets them fresh from the setting. */
    public static synchronized List<SimulatedLock> all() {
        if (locks == null || owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            locks = new ArrayList<>();
            String spec = System.getProperty(SETTING, DEFAULT);
            for (String entry : spec.split(";")) {
                if (entry.trim().isEmpty()) continue;
                String[] f = entry.trim().split(",");
                Type type = Type.valueOf(f[0].trim());
                String model = f.length > 4 ? f[4].trim() : (type == Type.XT_AES ? "SL-X7" : "SL-K9");
                locks.add(new SimulatedLock(type, f[1].trim(), f[2].trim(), f[3].trim(), model));
            }
        }
        return locks;
    }

    public static synchronized SimulatedLock at(String mac) {
        for (SimulatedLock lock : all()) {
            if (lock.mac.equalsIgnoreCase(mac)) return lock;
        }
        return null;
    }

    /** Manufacturer data for company 0x7478: kind, SID (5 bytes), 0x0C when the lock takes OTA. */
    public byte[] manufacturerData() {
        byte[] data = new byte[type == Type.XT_AES ? 6 : 7];
        data[0] = (byte) (type.ordinal() + 1);
        System.arraycopy(sidBytes(), 0, data, 1, 5);
        if (type != Type.XT_AES) data[6] = 0x0C;
        return data;
    }

    /** The text of the QR code on the lock: XT_AES "X" + SID, KB_PKI "KB" + payload. */
    public String qrText() {
        return type == Type.XT_AES ? "X" + sid : ShadowBLEncrypt.qrText(factoryKey(), model, sidBytes());
    }

    byte[] sidBytes() {
        byte[] b = new byte[5];
        for (int i = 0; i < 5; i++) b[i] = (byte) Integer.parseInt(sid.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    byte[] factoryKey() {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("FK" + sid).getBytes(StandardCharsets.US_ASCII));
            return Arrays.copyOf(d, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    byte[] bindKey() {
        return type == Type.XT_AES ? ShadowBLEncrypt.aesKeyFromJNI(sidBytes()) : factoryKey();
    }

    byte[] transKey(Slot slot) {
        if (type == Type.XT_AES) return bindKey();
        byte[] key = new byte[16];
        ShadowBLEncrypt.KSA_GetTransKey(slot.key1, key);
        return key;
    }

    /** A new link: default ATT MTU, nothing half received. */
    public synchronized void linkUp() {
        payload = 20;
        rx = null;
    }

    /** The MTU both sides agreed on. */
    public synchronized void setMtu(int mtu) {
        payload = mtu - 3;
    }

    /**
     * One write to the write characteristic. Returns the notifications the lock sends back, in
     * order (possibly none while a frame split over several writes is incomplete).
     */
    public synchronized List<byte[]> receive(byte[] packet) {
        List<byte[]> out = new ArrayList<>();
        if (packet == null) return out;
        if (rx == null) {
            List<byte[]> keys = new ArrayList<>();
            keys.add(bindKey());
            for (Slot slot : slots) if (slot != null) keys.add(transKey(slot));
            byte[] head = null;
            for (int i = 0; packet.length >= 16 && i < keys.size(); i++) {
                byte[] key = keys.get(i);
                byte[] h = aes(Cipher.DECRYPT_MODE, Arrays.copyOf(packet, 16), key);
                if ((h[0] & 0xFF) == 0xFF && h[1] == 0x55 && (h[3] == 0x0A || h[3] == 0x0B)) {
                    head = h;
                    rxKey = key;
                    break;
                }
            }
            if (head == null) {
                // cannot decrypt: answered in clear
                out.add(Arrays.copyOf(new byte[]{(byte) 0xFF, 0x55, 0x01, (byte) 0xD5, 0x29}, 20));
                return out;
            }
            rx = new ByteArrayOutputStream();
            rx.write(head, 0, 16);
            rx.write(packet, 16, packet.length - 16);
        } else if (packet.length >= 16) {
            rx.write(aes(Cipher.DECRYPT_MODE, Arrays.copyOf(packet, 16), rxKey), 0, 16);
            rx.write(packet, 16, packet.length - 16);
        } else {
            rx.write(packet, 0, packet.length);
        }
        byte[] buf = rx.toByteArray();
        int need = (buf[2] & 0xFF) + 4;
        if (buf.length < need) return out;
        rx = null;
        handle(Arrays.copyOf(buf, need), rxKey, out);
        return out;
    }

    private void handle(byte[] f, byte[] key, List<byte[]> out) {
        int cls = f[3], cmd = f[4] & 0xFF;
        byte[] keyId = Arrays.copyOfRange(f, 5, 9);
        if (f[f.length - 1] != check(f)) {
            send(out, reply(cls, cmd, keyId, ERR_CHECKSUM), key, payload);
            return;
        }
        if (cls == 0x0A && cmd == 0x30) {
            bind(f, key, out);
            return;
        }
        int mid = slotOf(keyId);
        if (mid < 0 || !Arrays.equals(transKey(slots[mid]), key)) {
            send(out, reply(cls, cmd, keyId, ERR_KEY), key, payload);
            return;
        }
        if (cls == 0x0B) {
            send(out, reply(cls, cmd, keyId, ota(cmd, f)), key, payload);
            return;
        }
        switch (cmd) {
            case 0x20: {
                int act = f[16];
                if (act == 2) {
                    locked = false;
                    addLog(0x01, USER_TYPE_BLE, mid == 0 ? 4 : 1, mid);
                } else if (act == 1) {
                    locked = true;
                }
                send(out, reply(cls, cmd, keyId, act == 1 || act == 2 ? 0 : ERR_FAILED), key, payload);
                break;
            }
            case 0x21:
                send(out, reply(cls, cmd, keyId, model.toUpperCase(Locale.US).contains("GRANGE") == locked ? 1 : 0),
                        key, payload);
                break;
            case 0x22:
                send(out, reply(cls, cmd, keyId, battery), key, payload);
                break;
            case 0x23:
                messages(f, keyId, key, out);
                break;
            case 0x24:
                info(f[13] & 0xFF, keyId, key, out);
                break;
            case 0x25:
                send(out, reply(cls, cmd, keyId, now()), key, payload);
                break;
            case 0x26:
                send(out, reply(cls, cmd, keyId, setClock(Arrays.copyOfRange(f, 13, 19)) ? 0 : ERR_FAILED), key, payload);
                break;
            case 0x27:
                send(out, reply(cls, cmd, keyId, capacity()), key, payload);
                break;
            case 0x31:
                send(out, reply(cls, cmd, keyId, unbind(mid, f[9] & 0xFF)), key, payload);
                break;
            case 0x32: {
                byte[] list = new byte[80];
                Arrays.fill(list, (byte) 0xFF);
                for (int i = 0; i < 10; i++) {
                    if (slots[i] != null) System.arraycopy(slots[i].phone, 0, list, i * 8, 8);
                }
                send(out, reply(cls, cmd, keyId, list), key, payload);
                break;
            }
            case 0xBB:
                send(out, reply(cls, cmd, keyId, 0), key, payload);
                break;
            case 0x16:
                send(out, reply(cls, cmd, keyId, normalTime(f)), key, payload);
                break;
            default:
                send(out, reply(cls, cmd, keyId, ERR_FAILED), key, payload);
        }
    }

    private void bind(byte[] f, byte[] key, List<byte[]> out) {
        byte[] zero = new byte[4];
        if (!Arrays.equals(key, bindKey())) {
            send(out, reply(0x0A, 0x30, zero, ERR_KEY), key, 20);
            return;
        }
        if (!Arrays.equals(Arrays.copyOfRange(f, 9, 14), sidBytes())) {
            send(out, reply(0x0A, 0x30, zero, ERR_SID), key, 20);
            return;
        }
        byte[] imei = Arrays.copyOfRange(f, 14, 22);
        // a phone that binds again keeps its slot, else the first free one
        int mid = -1;
        for (int i = 9; i >= 0; i--) {
            if (slots[i] == null && (mid < 0 || slots[mid] == null)) mid = i;
            if (slots[i] != null && Arrays.equals(slots[i].imei, imei)) mid = i;
        }
        if (mid < 0) {
            send(out, reply(0x0A, 0x30, zero, ERR_FULL), key, 20);
            return;
        }
        Slot slot = new Slot();
        slot.imei = imei;
        slot.phone = Arrays.copyOfRange(f, 22, 30);
        slot.keyId = new byte[4];
        do {
            random.nextBytes(slot.keyId);
        } while (slotOf(slot.keyId) >= 0);
        slot.key1 = new byte[32];
        random.nextBytes(slot.key1);
        slot.key1[0] = (byte) type.ordinal();
        slot.key1[1] = 1;
        try {
            byte[] tag = MessageDigest.getInstance("SHA-256").digest(Arrays.copyOf(slot.key1, 28));
            System.arraycopy(tag, 0, slot.key1, 28, 4);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        slots[mid] = slot;
        if (!isJ2()) addLog(0x08, slot.phone[5], slot.phone[6], slot.phone[7] & 0xFF);
        byte[] body = new byte[33];
        body[0] = (byte) mid;
        System.arraycopy(slot.key1, 0, body, 1, 32);
        // 43 bytes, always in 20-byte packets: the bind screen takes only those
        send(out, reply(0x0A, 0x30, slot.keyId, body), key, 20);
    }

    private int unbind(int requester, int mid) {
        if (mid > 9 || slots[mid] == null) return ERR_FAILED;
        if (requester != 0 && requester != mid) return ERR_ADMIN;
        byte[] phone = slots[mid].phone;
        slots[mid] = null;
        if (!isJ2()) addLog(0x09, phone[5], phone[6], phone[7] & 0xFF);
        return 0;
    }

    private void messages(byte[] f, byte[] keyId, byte[] key, List<byte[]> out) {
        int start = ((f[13] & 0xFF) << 8) | (f[14] & 0xFF);
        int stored = Math.min(logTotal, LOG_SIZE);
        int first, count;
        if (start == 0xFFFF) {
            first = logTotal > LOG_SIZE ? logWrite : 0;
            count = stored;
        } else if (start < LOG_SIZE) {
            first = start;
            count = (logWrite - start + LOG_SIZE) % LOG_SIZE;
            if (count > stored) count = 0;
        } else {
            send(out, reply(0x0A, 0x23, keyId, ERR_FAILED), key, payload);
            return;
        }
        int pages = (count + PAGE_RECORDS - 1) / PAGE_RECORDS;
        if (pages == 0) {
            send(out, reply(0x0A, 0x23, keyId, new byte[2]), key, payload);
            return;
        }
        for (int p = 0; p < pages; p++) {
            int n = Math.min(PAGE_RECORDS, count - p * PAGE_RECORDS);
            byte[] body = new byte[2 + 10 * n];
            body[0] = (byte) pages;
            body[1] = (byte) (p + 1);
            for (int i = 0; i < n; i++) {
                System.arraycopy(log[(first + p * PAGE_RECORDS + i) % LOG_SIZE], 0, body, 2 + 10 * i, 10);
            }
            send(out, reply(0x0A, 0x23, keyId, body), key, payload);
        }
    }

    private void info(int sub, byte[] keyId, byte[] key, List<byte[]> out) {
        int[] subs = sub == 0 ? new int[]{1, 2, 5, 6, 7} : new int[]{sub};
        for (int s : subs) {
            byte[] value;
            switch (s) {
                case 1: value = Arrays.copyOf(model.getBytes(StandardCharsets.US_ASCII), 15); break;
                case 2: value = softVersion().getBytes(StandardCharsets.US_ASCII); break;
                case 5: value = productionDate; break;
                case 6: value = "FP2.1.0_SIM".getBytes(StandardCharsets.US_ASCII); break;
                case 7: value = "1.0.7_BLE_SIM".getBytes(StandardCharsets.US_ASCII); break;
                default:
                    send(out, reply(0x0A, 0x24, keyId, ERR_FAILED), key, payload);
                    continue;
            }
            byte[] body = new byte[1 + value.length];
            body[0] = (byte) s;
            System.arraycopy(value, 0, body, 1, value.length);
            send(out, reply(0x0A, 0x24, keyId, body), key, payload);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /** User {@code index} of {@link #users} opens the lock at the door: logged as an open event. */
    public synchronized void openAtDoor(int index) {
        int[] user = users.get(index);
        locked = false;
        addLog(0x01, user[0], user[2], user[1]);
    }

    public String softVersion() {
        return "V" + firmware[0] + "." + firmware[1] + "." + firmware[2] + "_" + model;
    }

    private byte[] capacity() {
        byte[] c = new byte[20];
        int[][] kinds = {{2, 100}, {1, 100}, {6, 100}};
        for (int k = 0; k < 3; k++) {
            int used = 0;
            for (int[] u : users) if (u[0] == kinds[k][0]) used++;
            c[k * 5] = (byte) kinds[k][0];
            put16(c, k * 5 + 1, kinds[k][1]);
            put16(c, k * 5 + 3, kinds[k][1] - used);
        }
        put16(c, 16, LOG_SIZE);
        put16(c, 18, logWrite);
        return c;
    }

    private byte[] normalTime(byte[] f) {
        if (type != Type.KB_PKI_S) return new byte[]{(byte) ERR_FAILED};
        int sub = f[9] & 0xFF;
        byte[] info = Arrays.copyOfRange(f, 10, f.length - 1);
        byte[] echo = {(byte) sub};
        if (sub == NormalTimeOperateType.SET_LOCK_TIME.getOperateType() && info.length == 6) {
            return setClock(info) ? echo : new byte[]{(byte) ERR_FAILED};
        } else if (sub == NormalTimeOperateType.READ_LOCK_TIME.getOperateType()) {
            return cat(echo, now());
        } else if (sub == NormalTimeOperateType.SET_LOCK_AUTHORIZE_TIME.getOperateType() && info.length == 6
                && parse(info) != null) {
            authorizeTime = info;
            return echo;
        } else if (sub == NormalTimeOperateType.READ_LOCK_AUTHORIZE_TIME.getOperateType()) {
            return cat(echo, authorizeTime);
        } else if (sub == NormalTimeOperateType.SET_LOCK_TEMPORARY_PASSWORD_TIME.getOperateType() && info.length == 2) {
            temporaryPasswordTime = info;
            return echo;
        } else if (sub == NormalTimeOperateType.READ_LOCK_TEMPORARY_PASSWORD_TIME.getOperateType()) {
            return cat(echo, temporaryPasswordTime);
        }
        return new byte[]{(byte) ERR_FAILED};
    }

    private int ota(int cmd, byte[] f) {
        switch (cmd) {
            case 0x34:
                otaVersion = Arrays.copyOfRange(f, 9, 12);
                otaData = null;
                return 0;
            case 0x35: {
                if (otaVersion == null) return ERR_FAILED;
                int size = ((f[9] & 0xFF) << 24) | ((f[10] & 0xFF) << 16) | ((f[11] & 0xFF) << 8) | (f[12] & 0xFF);
                otaData = new byte[size];
                otaPacket = f[13] & 0xFF;
                otaChecksum = ((f[14] & 0xFF) << 8) | (f[15] & 0xFF);
                otaReceived = 0;
                return 0;
            }
            case 0x36: {
                int index = ((f[9] & 0xFF) << 8) | (f[10] & 0xFF);
                int n = f[11] & 0xFF;
                if (otaData == null || index * otaPacket + n > otaData.length) return ERR_FAILED;
                System.arraycopy(f, 12, otaData, index * otaPacket, n);
                otaReceived += n;
                return 0;
            }
            case 0x38: {
                int sum = 0;
                if (otaData != null) for (byte b : otaData) sum += b & 0xFF;
                boolean done = otaData != null && otaReceived >= otaData.length && (sum & 0xFFFF) == otaChecksum;
                if (done) {
                    byte[] old = firmware;
                    firmware = otaVersion;
                    addLog(0x80, (old[0] << 4) | (old[1] & 0xF), (old[2] << 4) | (firmware[0] & 0xF),
                            ((firmware[1] << 4) | (firmware[2] & 0xF)) & 0xFF);
                }
                otaVersion = null;
                otaData = null;
                return done ? 0 : ERR_FAILED;
            }
            default:
                return ERR_FAILED;
        }
    }

    private boolean isJ2() {
        return model.toUpperCase(Locale.US).contains("J2");
    }

    private int slotOf(byte[] keyId) {
        for (int i = 0; i < 10; i++) {
            if (slots[i] != null && Arrays.equals(slots[i].keyId, keyId)) return i;
        }
        return -1;
    }

    private void addLog(int event, int b1, int b2, int b3) {
        byte[] record = new byte[10];
        record[0] = (byte) event;
        record[1] = (byte) b1;
        record[2] = (byte) b2;
        record[3] = (byte) b3;
        System.arraycopy(now(), 0, record, 4, 6);
        log[logWrite] = record;
        logWrite = (logWrite + 1) % LOG_SIZE;
        logTotal++;
    }

    private boolean setClock(byte[] time) {
        Date date = parse(time);
        if (date == null) return false;
        clockOffset = date.getTime() - System.currentTimeMillis();
        addLog(0x0F, 0, 0, 0);
        return true;
    }

    /** The lock's clock as BCD yyMMddHHmmss. */
    byte[] now() {
        return bcd(new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(
                new Date(System.currentTimeMillis() + clockOffset)));
    }

    private static Date parse(byte[] time) {
        StringBuilder sb = new StringBuilder();
        for (byte b : time) sb.append(String.format("%02X", b & 0xFF));
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(sb.toString());
        } catch (ParseException e) {
            return null;
        }
    }

    private static byte[] bcd(String digits) {
        byte[] b = new byte[digits.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static byte[] cat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static void put16(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    private static byte[] reply(int cls, int cmd, byte[] keyId, int status) {
        return reply(cls, cmd, keyId, new byte[]{(byte) status});
    }

    /** FF 55 LEN CLASS CMD keyId body CHK, LEN = 6 + body length. */
    private static byte[] reply(int cls, int cmd, byte[] keyId, byte[] body) {
        byte[] f = new byte[10 + body.length];
        f[0] = (byte) 0xFF;
        f[1] = 0x55;
        f[2] = (byte) (6 + body.length);
        f[3] = (byte) cls;
        f[4] = (byte) cmd;
        System.arraycopy(keyId, 0, f, 5, 4);
        System.arraycopy(body, 0, f, 9, body.length);
        f[f.length - 1] = check(f);
        return f;
    }

    /** 0xFF minus the low byte of the sum of bytes 2 .. LEN+2. */
    static byte check(byte[] f) {
        int sum = 0;
        for (int i = 2; i < (f[2] & 0xFF) + 3; i++) sum += f[i];
        return (byte) (0xFF - (sum & 0xFF));
    }

    /**
     * Split into packets of {@code size} bytes, each zero-padded to at least 20; the first 16 bytes
     * of each are encrypted.
     */
    private static void send(List<byte[]> out, byte[] frame, byte[] key, int size) {
        for (int at = 0; at < frame.length; at += size) {
            byte[] packet = Arrays.copyOfRange(frame, at, Math.min(frame.length, at + size));
            if (packet.length < 20) packet = Arrays.copyOf(packet, 20);
            System.arraycopy(aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(packet, 16), key), 0, packet, 0, 16);
            out.add(packet);
        }
    }

    static byte[] aes(int mode, byte[] block, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
