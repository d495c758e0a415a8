/*
 * Static helpers for an app that talks to locks over a byte protocol: they build fixed-layout
 * command frames, compute and verify their check bytes, convert between bytes, hex strings and
 * version text, and turn a lock's operation-log response into message and user records. Every
 * frame builder starts with 0xFF 0x55, stores at index 2 the length value that getCheckByte reads
 * back, copies the 4-byte key id to indexes 5..8 and writes the check byte at index length+3.
 * resolveReadMessageResult drives the log path: it cuts the response into 10-byte records,
 * classifies each with resolveMessageType and, for records tied to a user, calls resolveUser,
 * which can insert and update rows through the app's DAO session. The remaining methods are
 * independent Android helpers for package info, display, network, media, input filtering, assets
 * and preferences.
 */
package com.sollavia.kps.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import com.blankj.utilcode.util.Utils;

import com.sollavia.kps.App;
import com.sollavia.kps.blelock.BLEncrypt;
import com.sollavia.kps.model.LockType;
import com.sollavia.kps.model.MessageType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyMessage;
import com.sollavia.kps.model.MyMessageDao;
import com.sollavia.kps.model.MyUser;
import com.sollavia.kps.model.MyUserDao;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.sollavia.kps.model.MessageType.*;
import static com.sollavia.kps.model.UserPermission.*;
import static com.sollavia.kps.model.UserType.*;

public class MyUtil {
    private static final String EMAIL_REGEX = "^[.a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
    private static final String TAG = "MyUtil";

    /**
     * 所有字节按无符号累加, 取低16位
     */
    public static int getCheckValue2(byte[] packet) {
        int checkValue = 0x00000000;
        for (byte i : packet) {
            // Masking with 0xff makes each byte count as 0..255 instead of a negative number, so
            // {0xFF, 0x01} adds 255 + 1 = 256.
            checkValue += i & 0xff;
        }
        // Only the low 16 bits are kept, so a total of 0x12345 comes back as 0x2345; the full
        // packet, including any header, is summed.
        return checkValue & 0xffff;
    }

    /**
     * 校验字节: 从下标2开始按长度字段累加, 再取反
     */
    public static byte getCheckByte(byte[] packet) {
        // The running sum is kept in a byte, so it wraps modulo 256 as it goes and the signed add
        // gives the same low 8 bits as an unsigned one.
        byte checkValue = 0;
        // Index 2 holds the frame's length value; the summed range is indexes 2 through length+2,
        // and the check byte itself sits at length+3, which is why callers write the result there.
        int length = packet[2] & 0xff;
        try {
            // With a length of 0x0E (14) the loop covers indexes 2..16 and leaves index 17 for the
            // result, matching the 18-byte unlock and lock frames.
            for (int i = 2; i < length + 4 - 1; i++) {
                byte b = packet[i];
                checkValue += b;
            }
            // 0xFF minus the sum is the ones' complement of the low byte: a sum of 0x30 gives
            // 0xCF.
            checkValue = (byte) (0xFF - (checkValue & 0xff));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkValue;
    }

    /**
     * 检查数据包末尾的校验字节是否正确
     */
    public static boolean checkData(byte[] packet) {
        int length = packet[2] & 0xff;
        // Same position rule as getCheckByte: for a received frame whose index 2 holds 10, the
        // check byte is expected at index 13.
        int checkIndex = length + 4 - 1;
        byte checkValue = 0;
        try {
            for (int i = 2; i < checkIndex; i++) {
                checkValue += packet[i];
            }
            // Recomputes the check exactly as getCheckByte does, so a frame built by this class
            // and left unchanged always passes.
            byte check = (byte) (0xFF - (checkValue & 0xff));
            System.out.println("checkData:" + (check & 0xff) + " " + (packet[checkIndex] & 0xff));
            // Both sides are bytes, so the comparison is on the raw 8 bits and needs no masking.
            return packet[checkIndex] == check;
        } catch (Exception e) {
            e.printStackTrace();
            // A length value that points past the end of the array raises an index error here and
            // is reported as a failed check instead of being thrown to the caller.
            return false;
        }
    }

    /**
     * 获取app版本名
     *
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {
        //获取包管理者
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty string, not null, is returned when the package lookup fails, so callers can
        // concatenate the result directly.
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public static boolean checkPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when, during an IPC call, the calling process
        // holds the permission, not just this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 将dp值转换为像素
     */
    public static int dp2Px(Context ctx, int dpValue) {
        // applyDimension scales by the display density and the added 0.5 rounds to nearest before
        // truncation: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, stored as 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, ctx.getResources().getDisplayMetrics()) + 0.5);
    }

    @TargetApi(13)
    public static Point getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point outSize = new Point();
        // Display.getSize fills the point with the width and height for the current rotation, so
        // the values swap when the device turns.
        display.getSize(outSize);
        return outSize;
    }

    /**
     * 检查网络是否可用
     *
     * @param context 上下文
     * @return true 可用  false 不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = mgr.getActiveNetworkInfo();
        // A null active network means no connection; isAvailable reports whether a connection is
        // possible and does not test that a remote host answers.
        return activeInfo != null && activeInfo.isAvailable();
    }

    /**
     * 用户编号为0即为管理员
     */
    public static boolean isAdmin(int userNumber) {
        // The whole rule lives in Constant.ADMIN_MID, so changing that constant changes which user
        // number counts as administrator.
        return userNumber == Constant.ADMIN_MID;
    }

    /**
     * bytes[] 转int
     *
     * @param bytes
     * @param offset
     * @return
     */
    public static int array2ToInt(byte[] bytes, int offset) {
        int a = 0;
        // Reads two bytes big-endian: {0x01, 0x02} at the offset gives 0x0102 = 258; the caller
        // must ensure offset+1 is inside the array.
        a = a | (bytes[offset] & 0xff) << 8;
        a = a | (bytes[offset + 1] & 0xff);
        return a;
    }

    public static int array2ToIntLittleEndian(byte[] bytes, int offset) {
        int a = 0;
        // Same two bytes in little-endian order: {0x01, 0x02} gives 0x0201 = 513.
        a = a | (bytes[offset + 1] & 0xff) << 8;
        a = a | (bytes[offset] & 0xff);
        return a;
    }

    /**
     * 将普通字符串补齐为指定长度的字符串
     *
     * @param str 源字符串
     * @param len 目标字符串长度
     * @param s   补齐字符
     * @return 目标字符串
     */
    public static String strAddItemLeft(String str, int len, String s) {
        String reststr = null;
        if (str == null) {
            return null;
        } else if (str.length() <= len) {
            int lennum = len - str.length();
            String tt = "";
            // The pad text is repeated len - length times, so ("7", 3, "0") gives "007"; a
            // multi-character pad makes the result longer than len.
            for (int m = 0; m < lennum; m++) {
                tt += s;
            }
            tt += str;
            reststr = tt;
        }
        return reststr;
    }

    /**
     * 将普通字符串补齐为指定长度的字符串
     *
     * @param str 源字符串
     * @param len 目标字符串长度
     * @param s   补齐字符
     * @return 目标字符串
     */
    public static String strAddItemRight(String str, int len, String s) {
        String reststr = null;
        if (str == null) {
            return null;
        } else if (str.length() <= len) {
            int lennum = len - str.length();
            String tt = "";
            for (int m = 0; m < lennum; m++) {
                tt += s;
            }
            // Same rule as strAddItemLeft but the padding is appended: ("7", 3, "0") gives "700",
            // and over-long input again yields null.
            tt = str + tt;
            reststr = tt;
        }
        return reststr;
    }

    public static boolean checkOrder(byte[] order, int orderType) {
        // Matches the fixed 0xFF 0x55 header, index 3 equal to 0x0A and index 4 equal to
        // orderType; the length byte at index 2 and the check byte are not examined, and the array
        // needs at least five bytes.
        return order[0] == (byte) 0xff && order[1] == (byte) 0x55 && order[3] == 0x0A && order[4] == (byte) orderType;
    }

    public static boolean checkOTAOrder(byte[] order) {
        // These five index-4 values include the ones written by getKaBaOTAOrder (0x34),
        // setKaBaOTAOrder (0x35), getKaBaOTASendFirmwareOrder (0x36) and getKaBaQuitOTAOrder
        // (0x38).
        boolean isOTAType = order[4] == 0x34 || order[4] == 0x35 || order[4] == 0x36
                || order[4] == 0x37 || order[4] == 0x38;
        // OTA frames use 0x0B at index 3 where the other frames in this class use 0x0A, which is
        // what separates the two families here.
        return order[0] == (byte) 0xff && order[1] == (byte) 0x55 && order[3] == 0x0B && isOTAType;
    }

    public static byte[] getUnlockOrder(MyLock myLock) {
        // The key id must have at least 4 bytes; only the first 4 are copied into indexes 5..8.
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 18 bytes: header, length 0x0E, 0x0A, value 0x20 at index 4, key id and security value to
        // fill in, 0x02 at index 16 and the check byte at 17; index 16 is the only byte that
        // differs from getLockOrder.
        byte[] bytes = {-1, 0x55, 0x0E, 0x0A, 0x20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x02, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        // The security value is written big-endian over indexes 9..12, so 0x12345678 becomes 12 34
        // 56 78.
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);

        // Must run after every other byte is set, because the check covers indexes 2..16.
        bytes[17] = getCheckByte(bytes);

        return bytes;
    }

    public static byte[] getLockOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // Identical layout to getUnlockOrder except index 16 holds 0x01.
        byte[] bytes = {-1, 0x55, 0x0E, 0x0A, 0x20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);

        bytes[17] = getCheckByte(bytes);

        return bytes;
    }

    public static byte[] decrypt(byte[] code, byte[] aesKey) {
        // Anything under one 16-byte block cannot be processed and yields null.
        if (code == null || code.length < 16) return null;
        // An exact 16-byte input returns whatever AES.decrypt returns, as a separate array.
        if (code.length == 16) {
            return AES.decrypt(code, aesKey);
        } else {
            byte[] src = new byte[16];
            System.arraycopy(code, 0, src, 0, 16);
            // For longer input only the first 16 bytes go through AES.decrypt; the result
            // overwrites them inside the caller's own array, bytes 16 onward pass through
            // untouched, and the same array is returned.
            System.arraycopy(AES.decrypt(src, aesKey), 0, code, 0, 16);
            return code;
        }
    }

    public static byte[] encrypt(byte[] code, byte[] aesKey) {
        // Short input is copied into a fresh 16-byte array, so the missing bytes are zero: a
        // 5-byte input is encrypted as those 5 bytes followed by 11 zeros.
        if (code.length < 16) {
            byte[] ss = new byte[16];
            System.arraycopy(code, 0, ss, 0, code.length);
            code = ss;
        }

        if (code.length == 16) {
            return AES.encrypt(code, aesKey);
        } else {
            byte[] src = new byte[16];
            System.arraycopy(code, 0, src, 0, 16);
            // As in decrypt, longer input has only its first block encrypted, written back in
            // place into the caller's array, which is then returned.
            System.arraycopy(AES.encrypt(src, aesKey), 0, code, 0, 16);
            return code;
        }
    }

    public static byte[] str2Array(String devicekey) {
        byte[] aesKey = new byte[devicekey.length() / 2];
        // Each pair of hex digits becomes one byte, so "0A1B" gives {0x0A, 0x1B}; with an odd
        // length the last digit is ignored, and a non-hex pair throws NumberFormatException.
        for (int i = 0; i < devicekey.length() / 2; i++) {
            String s = devicekey.substring(2 * i, 2 * i + 2);
            // Values 0x80..0xFF become negative when cast to byte, for example "FF" gives -1.
            aesKey[i] = (byte) Integer.valueOf(s, 16).intValue();
        }
        return aesKey;
    }

    /**
     * data is byte[]
     *
     * @param data
     * @return
     */
    public static String array2Str(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (byte b : data) {
            sb.append(byte2Str(b));
        }
        // byte2Str yields lowercase digits, so the whole string is uppercased here: {0x0A, (byte)
        // 0xFF} gives "0AFF".
        return sb.toString().toUpperCase();
    }

    public static String array2Version(byte[] data) {
        if (data == null || data.length < 3) {
            return "";
        } else {
            // The bytes are printed as signed decimals, so {1, 2, 3} gives "1.2.3" while a byte of
            // 0x80 or more would print as a negative number; any bytes after the third are
            // ignored.
            return data[0] + "." + data[1] + "." + data[2];
        }
    }

    public static String byte2Str(byte data) {
        // Masking first keeps negative bytes from printing as eight hex digits, and the padding
        // keeps every byte two characters wide: 0x05 gives "05".
        String ret = Integer.toHexString(data & 0xFF);
        if (ret.length() == 1) {
            ret = "0" + ret;
        }
        return ret;
    }

    public static String bytes2ToTime(byte[] data) {
        if (data == null || data.length != 2) {
            return "";
        }
        // Each byte is shown as two hex digits, so {0x09, 0x30} renders as "09:30"; anything other
        // than exactly two bytes yields an empty string.
        String a = Integer.toHexString(data[0] & 0xff);
        String m = Integer.toHexString(data[1] & 0xff);
        if (a.length() == 1) {
            a = "0" + a;
        }
        if (m.length() == 1) {
            m = "0" + m;
        }
        return a + ":" + m;
    }

    public static String BytesToString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte aB1 : b) {
            // The bytes are treated as zero-terminated text: reading stops at the first zero byte,
            // and each earlier byte is cast directly to a char before the result is uppercased.
            if (aB1 == 0) {
                break;
            }
            stringBuilder.append((char) aB1);
        }
        return stringBuilder.toString().toUpperCase();
    }

    public static boolean checkEmail(String email) {
        // The pattern is compiled on every call, and matches() requires the whole string to fit
        // EMAIL_REGEX.
        Pattern mPattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = mPattern.matcher(email);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkMobile(String mobile) {
        // Pattern.matches needs the entire string to fit: an optional "+" with digits, then 1,
        // then one of 3, 4, 5 or 8, then exactly nine digits, eleven digits in all after the
        // prefix.
        String regex = "(\\+\\d+)?1[3458]\\d{9}$";
        return Pattern.matches(regex, mobile);
    }

    /**
     * 比较版本号: 各段去掉前导0后, 先比较长度再比较字符串
     */
    public static int compareVersion(String version1, String version2) {
        // split takes a regex, so the dot is escaped; "1.10" becomes {"1", "10"}.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length1 = parts1.length;
        String[] stripped1 = new String[length1];
        for (int i = 0; i < length1; i++) {
            // At most two leading zeros are removed from each segment: "010" becomes "10" and
            // "007" becomes "7", while a lone "0" becomes the empty string.
            if (parts1[i].startsWith("00")) {
                stripped1[i] = parts1[i].substring(2);
            } else if (parts1[i].startsWith("0")) {
                stripped1[i] = parts1[i].substring(1);
            } else {
                stripped1[i] = parts1[i];
            }
        }
        int length2 = parts2.length;
        String[] stripped2 = new String[length2];
        for (int i = 0; i < length2; i++) {
            if (parts2[i].startsWith("00")) {
                stripped2[i] = parts2[i].substring(2);
            } else if (parts2[i].startsWith("0")) {
                stripped2[i] = parts2[i].substring(1);
            } else {
                stripped2[i] = parts2[i];
            }
        }
        int minLength = Math.min(length1, length2);
        int diff = 0;
        for (int i = 0; i < minLength; i++) {
            // A segment with more digits counts as larger before any text comparison, so "10"
            // beats "9" even though "10" sorts lower as text.
            diff = stripped1[i].length() - stripped2[i].length();
            if (diff != 0) {
                break;
            }
            // Segments of equal length compare as text, which orders digit strings numerically:
            // "12" versus "19" gives a negative result.
            diff = stripped1[i].compareTo(stripped2[i]);
            if (diff != 0) {
                break;
            }
        }
        // When every shared segment is equal, the segment count decides: "1.2" against "1.2.0"
        // returns -1; otherwise the first nonzero difference is returned, so only its sign is
        // meaningful.
        return diff == 0 ? length1 - length2 : diff;
    }

    /**
     * 解析设备名字 获取lockId Doka后面的字符串 为转成16进制的 locadId
     *
     * @param name 设备名字
     * @return lockId
     */
    public static String resolveLockName(String name) {
        // The name must contain the marker text, otherwise an empty string is returned.
        if (name == null || !name.contains("Doka"))
            return "";
        String lockId;
        try {
            // Everything after the first four characters is read as hex and returned in decimal,
            // so a suffix "1A" gives "26".
            lockId = String.valueOf(Long.valueOf(name.substring(4), 16));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A suffix that is not valid hex, or is too long for a long, also produces an empty
            // string, so callers see the same value for any failure.
            return "";
        }
        return lockId;
    }

    /**
     * 解析操作记录的类型
     */
    public static MessageType resolveMessageType(byte[] msg, MyLock myLock) throws Exception {
        // Byte 0 of a 10-byte log record selects the message type; for some codes byte 1 or the
        // lock model picks among several types.
        switch (msg[0] & 0xff) {
            case 0x01:
                return MESSAGE_TYPE_OPEN_DOOR;
            case 0x02:
                return MESSAGE_TYPE_RESET;
            case 0x03:
                return MESSAGE_TYPE_ADD_USER;
            case 0x04:
                return MESSAGE_TYPE_DELETE_USER;
            // From 0x05 up to 0x09 the same code means different things depending on isJapanLock,
            // so the lock's product model must be loaded before records are resolved.
            case 0x05:
                if (MyUtil.isJapanLock(myLock))
                    return MESSAGE_TYPE_RESTORE_FACTORY_SETTINGS;
                else
                    return MESSAGE_TYPE_CLEAR_USER;
            case 0x06:
                if (MyUtil.isJapanLock(myLock))
                    return MESSAGE_TYPE_DUAL_MODE_OPEN;
                // For locks that fail isJapanLock, code 0x06 is refined by byte 1, and any other
                // byte-1 value falls back to MESSAGE_TYPE_SET_XITONG.
                if (msg[1] == 0x09)
                    return MESSAGE_TYPE_SET_ANQUANGUANJIA;
                if (msg[1] == 0x0a)
                    return MESSAGE_TYPE_SET_WUXIAN;
                return MESSAGE_TYPE_SET_XITONG;
            case 0x07:
                if (MyUtil.isJapanLock(myLock))
                    return MESSAGE_TYPE_DUAL_MODE_CLOSE;

                // Code 0x07 for such locks only has the five byte-1 values below; any other value
                // breaks out of the switch and reaches the unknown path.
                if (msg[1] == 0x0e)
                    return MESSAGE_TYPE_LOW_PRESSURE;
                if (msg[1] == 0x0f)
                    return MESSAGE_TYPE_PASSWORD_ERROR;
                if (msg[1] == 0x10)
                    return MESSAGE_TYPE_FANGQIAO;
                if (msg[1] == 0x11)
                    return MESSAGE_TYPE_XIESHE;
                if (msg[1] == 0x12)
                    return MESSAGE_TYPE_XIEPO;
                // Leaving the switch here, rather than returning, lets the model-specific checks
                // below run before the record is declared unknown.
                break;
            case 0x08:
                if (MyUtil.isJapanLock(myLock))
                    return MESSAGE_TYPE_CARD_SEARCH_MODE_OPEN;
                else
                    return MESSAGE_TYPE_BIND;
            case 0x09:
                if (MyUtil.isJapanLock(myLock))
                    return MESSAGE_TYPE_CARD_SEARCH_MODE_CLOSE;
                else
                    return MESSAGE_TYPE_UNBIND;
            case 0x0a:
                return MESSAGE_TYPE_SHUTOUT_MODE_OPEN;
            case 0x0b:
                return MESSAGE_TYPE_SHUTOUT_MODE_CLOSE;
            case 0x0c:
                return MESSAGE_TYPE_CHANNEL_MODE_OPEN;
            case 0x0d:
                return MESSAGE_TYPE_CHANNEL_MODE_CLOSE;
            case 0x0e:
                return MESSAGE_TYPE_QUERY_OPEN_DOOR_COUNT;
            case 0x0f:
                return MESSAGE_TYPE_TIME_SETTINGS;
            case 0x10:
                return MESSAGE_TYPE_CLEAR_ALL_USER_CARDS_AND_PASSWORDS;
            case 0x11:
                return MESSAGE_TYPE_CLEAR_ALL_USER_PASSWORDS;
            case 0x12:
                return MESSAGE_TYPE_CLEAR_ALL_USER_CARDS;
            case 0x13:
                return MESSAGE_TYPE_CLEAR_ALL_REMOTE_CONTROL;
            case 0x80:
                LogUtil.e(TAG, "message OTA:" + array2Str(msg));
                return MESSAGE_KA_BA_OTA;
        }
        // Reached only for codes the switch did not return for, or code 0x07 with an unlisted byte
        // 1; for locks passing isJapanLock, byte 1 values 0x08 and 0x0b still map to settings
        // types.
        if (MyUtil.isJapanLock(myLock)) {
            if (msg[1] == 0x08) {
                return MESSAGE_TYPE_SET_WUXIAN;
            }
            if (msg[1] == 0x0b) {
                return MESSAGE_TYPE_SET_XITONG;
            }
        }

        //错误消息
        LogUtil.e(TAG, "message unknown:" + array2Str(msg));
        // Callers treat this value specially: resolveReadMessageResult stops parsing the whole
        // batch when it sees it.
        return MESSAGE_TYPE_UNKNOWN;
    }

    public static String getOTAMessage(byte[] data) {
        // The three bytes carry six 4-bit fields, old and new version numbers of three parts each:
        // {0x12, 0x31, 0x24} renders as "v1.2.3 -> v1.2.4".
        int old1 = (data[0] & 0xff) >> 4;
        int old2 = (data[0] & 0xff) & 0xf;
        int old3 = (data[1] & 0xff) >> 4;
        int new1 = (data[1] & 0xff) & 0xf;
        int new2 = (data[2] & 0xff) >> 4;
        int new3 = (data[2] & 0xff) & 0xf;

        return "v" + old1 + "." + old2 + "." + old3 +
                " -> " +
                "v" + new1 + "." + new2 + "." + new3;
    }

    public static synchronized void resolveReadMessageResult(Activity context, MyLock myLock) {
        // The raw response is stored on the lock object, and the method is synchronized on the
        // class so two callers cannot walk the same list at once.
        byte[] readMessageResult = myLock.readMessageResult.readMessageResult;
        // 22 bytes is the smallest response that holds one record: an 11-byte prefix, one 10-byte
        // record and the trailing check byte.
        if (readMessageResult == null || readMessageResult.length < 22) {
            return;
        }
        // Drops the first 11 bytes and the last byte, leaving only the records: a 32-byte response
        // leaves 20 bytes, two records.
        byte[] messages = Arrays.copyOfRange(readMessageResult, 11, readMessageResult.length - 1);
        LogUtil.d(TAG, "resolveReadMessageResult: messages length" + messages.length);
        int size = 0;
        // If the record area is not an exact multiple of 10, size stays 0 and nothing at all is
        // parsed.
        if (messages.length % 10 == 0) {
            size = messages.length / 10;
        }
        // The DAO session comes from the App instance, so context must be an activity of this
        // application.
        MyMessageDao mMessageDao = ((App) context.getApplication()).getDaoSession().getMyMessageDao();
        ((App) context.getApplication()).getDaoSession().getMyNewMessageDao();
        for (int i = 0; i < size; i++) {
            try {
                MyMessage myMessage = new MyMessage();
                // Each record is a 10-byte slice; bytes 1..3 vary by type and bytes 4..9 hold the
                // time.
                byte[] msg = Arrays.copyOfRange(messages, i * 10, i * 10 + 10);
                LogUtil.e(TAG, "解析操作信息: " + array2Str(msg));
                myMessage.setLockId(myLock.getId());
                //时间
                byte[] date = Arrays.copyOfRange(msg, 4, 10);
                // The six time bytes are turned into a hex string and parsed with
                // TIME_READ_FORMAT, the reverse of getDateBytes6; a parse failure skips only this
                // record through the catch below.
                myMessage.setDate(Constant.TIME_READ_FORMAT.parse(MyUtil.array2Str(date)));
                //操作
                MessageType type = resolveMessageType(msg, myLock);
                myMessage.setType(type);
                // An unknown record ends the loop, so later records in the same response are not
                // parsed, even valid ones.
                if (type == MESSAGE_TYPE_UNKNOWN) {
                    break;
                }
                //用户
                if (myMessage.getType() == MESSAGE_TYPE_BIND ||
                        myMessage.getType() == MESSAGE_TYPE_UNBIND) {
                    // For bind and unbind records, bytes 1..3 are shown as hex after three
                    // asterisks instead of being resolved to a user.
                    String mac = MyUtil.array2Str(Arrays.copyOfRange(msg, 1, 4));
                    myMessage.setBindUnbindMessage("***" + mac);
                } else if (myMessage.getType() == MESSAGE_KA_BA_OTA) {
                    byte[] ota = Arrays.copyOfRange(msg, 1, 4);
                    String otaMessage = getOTAMessage(ota);
                    myMessage.setOtaMessage(otaMessage);
                } else {
                    // Records of these types carry no user, so resolveUser is not called; for
                    // locks that fail isJapanLock this also covers every code 0x07 record.
                    if (myMessage.getType() == MESSAGE_TYPE_RESET
                            || (!isJapanLock(myLock) && msg[0] == 0x07)
                            || type == MESSAGE_TYPE_RESTORE_FACTORY_SETTINGS
                            || type == MESSAGE_TYPE_DUAL_MODE_OPEN
                            || type == MESSAGE_TYPE_DUAL_MODE_CLOSE
                            || type == MESSAGE_TYPE_CARD_SEARCH_MODE_OPEN
                            || type == MESSAGE_TYPE_CARD_SEARCH_MODE_CLOSE
                            || type == MESSAGE_TYPE_SHUTOUT_MODE_OPEN
                            || type == MESSAGE_TYPE_SHUTOUT_MODE_CLOSE
                            || type == MESSAGE_TYPE_CHANNEL_MODE_OPEN
                            || type == MESSAGE_TYPE_CHANNEL_MODE_CLOSE
                            || type == MESSAGE_TYPE_QUERY_OPEN_DOOR_COUNT
                            || type == MESSAGE_TYPE_TIME_SETTINGS
                            || type == MESSAGE_TYPE_CLEAR_ALL_USER_CARDS_AND_PASSWORDS
                            || type == MESSAGE_TYPE_CLEAR_ALL_USER_CARDS
                            || type == MESSAGE_TYPE_CLEAR_ALL_USER_PASSWORDS
                            || type == MESSAGE_TYPE_CLEAR_ALL_REMOTE_CONTROL
                            || type == MESSAGE_TYPE_SET_ANQUANGUANJIA
                            || type == MESSAGE_TYPE_SET_WUXIAN
                            || type == MESSAGE_TYPE_SET_XITONG) {
                        //没有用户
                    } else {
                        // This lookup may insert a new user row or retire an old one as a side
                        // effect, even if the message itself later turns out to be a duplicate.
                        long userId = resolveUser(context, myLock, msg);
                        myMessage.setUserId(userId);
                    }
                }

                // A stored message counts as the same when lock id, type name and date all match;
                // the message is not written to the database here, only added to the lock's
                // in-memory list.
                MyMessage unique = mMessageDao.queryBuilder()
                        .where(MyMessageDao.Properties.LockId.eq(myMessage.getLockId()),
                                MyMessageDao.Properties.Type.eq(myMessage.getType().name()),
                                MyMessageDao.Properties.Date.eq(myMessage.getDate()))
                        .unique();
                // The in-memory list check relies on MyMessage equality, which guards against the
                // same record appearing twice in one response or across repeated reads.
                if (unique != null || myLock.getMyMessages().contains(myMessage)) {
                    LogUtil.e(TAG, "-----------------------------------重复");
                } else {
                    myLock.getMyMessages().add(myMessage);
                }
            } catch (Exception e) {
                // Exceptions are caught per record, so one malformed record is skipped while the
                // loop continues with the next.
                e.printStackTrace();
            }
        }
    }

    public static long resolveUser(Activity context, MyLock myLock, byte[] msg) throws Exception {
        long userId;
        MyUser myUser = new MyUser();
        myUser.setLockId(myLock.getId());
        // Byte 1 of the record selects the user type; the switch is on the signed byte, and values
        // not listed, including any value 0x80 or above, become USER_TYPE_UNKNOWN.
        switch (msg[1]) {
            case 1:
                myUser.setType(USER_TYPE_PASSWORD);
                break;
            case 2:
                myUser.setType(USER_TYPE_FINGERPRINT);
                break;
            case 3:
                myUser.setType(USER_TYPE_REMOTE_CONTROL);
                break;
            case 4:
                myUser.setType(USER_TYPE_BLUETOOTH);
                break;
            case 5:
                myUser.setType(USER_TYPE_KEY);
                break;
            case 6:
                myUser.setType(USER_TYPE_CARD);
                break;
            case 7:
                // Values 7, 9 and 10 depend on isJapanLock; for other locks 9 and 10 are unknown.
                if (isJapanLock(myLock)) {
                    myUser.setType(USER_TYPE_PUSH_BUTTON);
                } else {
                    myUser.setType(USER_TYPE_COMBINATION);
                }
                break;
            case 8:
                myUser.setType(USER_TYPE_REMOTELY);
                break;
            case 9:
                myUser.setType(isJapanLock(myLock) ? USER_TYPE_TM_CARD : USER_TYPE_UNKNOWN);
                break;
            case 10:
                myUser.setType(isJapanLock(myLock) ? USER_DRY_CONTACT : USER_TYPE_UNKNOWN);
                break;
            case 0x13:
                myUser.setType(USER_TYPE_TEMP_PASSWORD);
                break;
            case 0x14:
                myUser.setType(USER_TYPE_NORMALLY_OPEN_MODE);
                break;
            default:
                myUser.setType(USER_TYPE_UNKNOWN);
                break;
        }

        // Byte 2 gives the permission, with anything other than 2, 3 or 4 treated as general.
        if (msg[2] == 0x02) {
            myUser.setPermission(USER_PERMISSION_TEMPORARY);
        } else if (msg[2] == 0x03) {
            myUser.setPermission(USER_PERMISSION_REPORT);
        } else if (msg[2] == 0x04) {
            myUser.setPermission(USER_PERMISSION_ADMIN);
        } else {
            myUser.setPermission(USER_PERMISSION_GENERAL);
        }
        // Byte 3 is the user number, masked so it ranges 0..255 rather than going negative.
        myUser.setUserNumber(msg[3] & 0xFF);

        MyUserDao myUserDao = ((App) context.getApplication()).getDaoSession().getMyUserDao();
        // Only rows not marked deleted are considered, and a user is identified by lock, type and
        // number together; the same number under a different type is a different user.
        MyUser unique = myUserDao.queryBuilder()
                .where(MyUserDao.Properties.IsDelete.eq(0),
                        MyUserDao.Properties.LockId.eq(myUser.getLockId()),
                        MyUserDao.Properties.Type.eq(myUser.getType().name()),
                        MyUserDao.Properties.UserNumber.eq(myUser.getUserNumber()))
                .unique();
        // Same permission: the existing row's id is reused and nothing is written.
        if (unique != null) {
            if (myUser.getPermission() == unique.getPermission()) {
                userId = unique.getId();
            } else {
                // Changed permission: the old row is marked deleted instead of being removed, so
                // older messages that point to it keep their link, and a new row is inserted for
                // later ones.
                unique.setIsDelete(1);
                myUserDao.update(unique);
                userId = myUserDao.insert(myUser);
            }
        } else {
            // insert returns the new row id, which becomes the message's user id.
            userId = myUserDao.insert(myUser);
        }
        return userId;
    }

    public static String md5Password(String password) {
        String strResult = "";
        try {
            // The digest is taken over the platform default charset's bytes, so the same password
            // hashes identically only when that charset is the same.
            MessageDigest md5 = MessageDigest.getInstance("md5");
            byte[] bytes = md5.digest(password.getBytes());
            // Base64.DEFAULT appends a line terminator, so the stored string ends with a newline;
            // any comparison must use the same encoding flags.
            strResult = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;

        try {
            // Any exception, including a security exception when the phone permission is missing,
            // is swallowed so the fallback below runs.
            imei = telephonyManager.getDeviceId(TelephonyManager.PHONE_TYPE_GSM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imei == null) {
            // Falls back to the ANDROID_ID setting, and finally to an empty string, so the method
            // never returns null.
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (imei == null) {
            imei = "";
        }

        // The result is forced to exactly 16 characters: longer ids are cut, shorter ones are
        // right-padded with '0', so a 15-digit id gets one trailing zero and an empty id becomes
        // sixteen zeros.
        if (imei.length() > 16) {
            imei = imei.substring(0, 16);
        }

        int len = 16 - imei.length();
        for (int i = 0; i < len; i++) {
            imei += "0";
        }
        return imei;
    }

    public static byte[] getTransAesKey(MyLock myLock) {
        byte[] aesKey;
        // The two PKI lock types get a 16-byte buffer filled from key1 by the native call; all
        // other types derive the key from the lock sid, which must be an even-length hex string
        // for str2Array.
        if (myLock.getLockType() == LockType.LOCK_TYPE_KB_PKI || myLock.getLockType() == LockType.LOCK_TYPE_KB_PKI_S) {
            aesKey = new byte[16];
            BLEncrypt.KSA_GetTransKey(myLock.getKey1(), aesKey);
        } else {
            aesKey = BLEncrypt.aesKeyFromJNI(MyUtil.str2Array(myLock.getLockSid()));
        }
        return aesKey;
    }

    /**
     * 按 TIME_READ_FORMAT 格式化日期, 每两位按16进制转为一个字节
     *
     * @param date 日期
     * @return byte[6]
     */
    public static byte[] getDateBytes6(Date date) {
        // The formatted date is read as hex pairs, so decimal digits "12" become the byte 0x12;
        // the format must produce at least 12 characters or substring throws.
        String hexString = Constant.TIME_READ_FORMAT.format(date);
        byte[] toBytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            String s = hexString.substring(2 * i, 2 * i + 2);
            toBytes[i] = Integer.valueOf(s, 16).byteValue();
        }
        return toBytes;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = context.getApplicationContext().getPackageName();
        // The system may return null here, which is read as not in foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static String getAssetsJson(Context context, String fileName) {
        InputStream input = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            //获取assets资源管理器
            input = context.getAssets().open(fileName);
            //使用IO流读取json文件内容
            BufferedInputStream bis = new BufferedInputStream(input);
            // The file is copied 1 KB at a time into memory; a read error mid-way keeps whatever
            // was already copied.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = bis.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its content is still readable here;
        // bytes are decoded with the platform default charset, and a missing asset yields an empty
        // string.
        return outputStream.toString();
    }

    public static Uri getImageContentUri(Context context, String path) {
        // Looks up the MediaStore row whose stored file path equals path exactly.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndex is resolved against the projection above, which requests only the _ID
            // column.
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // The content URI is built from the fixed external images base plus the row id.
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // No existing row: a file that exists on disk is registered by inserting a new row
            // with its path, and insert's URI is returned; a missing file gives null.
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 根据Uri获取图片
     *
     * @param context
     * @param uri
     * @return
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            // Opens the content read-only; a failure to open, or a null descriptor, ends in the
            // catch and returns null.
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // decodeFileDescriptor returns null for content it cannot decode, so callers must
            // handle null on success paths as well.
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);

            parcelFileDescriptor.close();

            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setEditTextInhibitInputSpaChat(EditText editText, int maxLength) {
        // setFilters replaces any filters the field already had; the three filters run in order,
        // each returning null to keep the input or "" to drop it.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops an insertion that is exactly one space; longer inputs containing spaces
                // are left to the next filter.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        }, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                //正则表达式  过滤特殊字符
                String regex = "[`~!@#_\\-$%^&*()+=|{}':;',\"\\[\\]<>/?~！@#￥%……&*（）— +|\\s\\r\\n{}【】‘；：”“’。，、？]";
                Pattern ZHONG_WEN_PATTERN = Pattern.compile(regex);
                Matcher matcher = ZHONG_WEN_PATTERN.matcher(source.toString());
                Log.e("MyUtil", "filter: " + source);
                if (matcher.find()) { //是否匹配
                    return "";
                }
                return null;
            }
        }, new InputFilter.LengthFilter(maxLength)});
    }

    public static boolean isJapanLock(MyLock myLock) {
        // Matching is on the product model text, case-insensitive, as a substring; a lock with no
        // model is never treated as this type.
        if (myLock.getLockProductModel() == null)
            return false;
        String model = myLock.getLockProductModel().toUpperCase();
        if (model.contains("J2"))
            return true;
        return false;
    }

    public static boolean isGrangeLock(MyLock myLock) {
        if (myLock.getLockProductModel() == null)
            return false;
        String model = myLock.getLockProductModel().toUpperCase();
        // Same rule as isJapanLock with a different marker, again case-insensitive and false when
        // the model is null.
        if (model.contains("GRANGE"))
            return true;
        return false;
    }

    public static boolean isJapanOrGrangeLock(MyLock myLock) {
        if (myLock.getLockProductModel() == null)
            return false;
        String model = myLock.getLockProductModel().toUpperCase();
        // True exactly when isJapanLock or isGrangeLock would be true.
        if (model.contains("J2") || model.contains("GRANGE"))
            return true;
        return false;
    }

    public static byte[] getFingerprintVersionOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // Shares a layout with the other 0x24 queries: length 0x0B, the selector value at index 13
        // (here 0x11) and the check byte at index 14 (11 + 3); index 15 stays zero.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x11, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    /**
     * Same 16-byte shape as the 0x24 queries but with 0x27 at index 4 and 0 at index 13.
     */
    public static byte[] getLockCapacityOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x27, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[13] = 0;
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getLockSoftVersionOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0x02 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x02, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getLockCpuSoftVOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0x10 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getLockDateOfProductionOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0x05 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x05, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getAppVersionOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0x14 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x14, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getAllLockInfoOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getLockProductModelOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0x01 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getLockBatteryOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // Length 0x0A leaves no selector byte, so the check byte moves to index 13 (10 + 3).
        byte[] bytes = {-1, 0x55, 0x0A, 0x0A, 0x22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[13] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getLockTimeOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // Same shape as getLockBatteryOrder with 0x25 at index 4.
        byte[] bytes = {-1, 0x55, 0x0A, 0x0A, 0x25, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[13] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getSetTimeOrder(@Nullable byte[] lockId, @Nullable Date date, int securityBitAndAdd) {
        // Length 0x10 covers six date bytes, so the check byte lands at index 19 (16 + 3).
        byte[] bytes = {-1, 0x55, 0x10, 0x0A, 0x26, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0};
        // The date is turned into bytes exactly as in getDateBytes6, with hex pairs of the
        // formatted text.
        String format = Constant.TIME_READ_FORMAT.format(date);

        for (int i = 0; i < 6; i++) {
            String s = format.substring(2 * i, 2 * i + 2);
            byte r = Integer.valueOf(s, 16).byteValue();
            // The six date bytes go to indexes 13..18, after the security value.
            bytes[13 + i] = r;
        }

        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);

        // Written last because the check covers the date bytes too.
        bytes[19] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getLockState(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // Exactly 15 bytes, with 0x05 at index 13 and the check byte at the final index 14.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x21, 0, 0, 0, 0, 0, 0, 0, 0, 0x05, 0};

        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getVoiceVersionOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0x12 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x12, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getSwnVersionOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0x13 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x13, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getxxxxxOrder(MyLock myLock) {
        byte[] lockId = myLock.getKeyId();
        int securityBitAndAdd = myLock.getSecurityBitAndAdd();

        // 0x24 query with selector 0x04 at index 13.
        byte[] bytes = {-1, 0x55, 0x0B, 0x0A, 0x24, 0, 0, 0, 0, 0, 0, 0, 0, 0x04, 0, 0};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        bytes[14] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getMessageByStartIndexOrder(byte[] lockId, int startIndex, int securityBitAndAdd) {
        // Length 0x0C: two index bytes follow the security value and the check byte goes to index
        // 15.
        byte[] bytes = {-1, 0x55, 0x0C, 0x0A, 0x23, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = (byte) ((securityBitAndAdd >> 24) & 0xff);
        bytes[10] = (byte) ((securityBitAndAdd >> 16) & 0xff);
        bytes[11] = (byte) ((securityBitAndAdd >> 8) & 0xff);
        bytes[12] = (byte) ((securityBitAndAdd) & 0xff);
        // Only the low 16 bits of startIndex are sent, big-endian: 300 becomes 0x01 0x2C.
        bytes[13] = (byte) ((startIndex >> 8) & 0xff);
        bytes[14] = (byte) (startIndex & 0xff);
        bytes[15] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getBindListOrder(byte[] lockId) {
        // Carries only the key id, so the check byte sits at index 9 (6 + 3) and the rest stays
        // zero.
        byte[] bytes = {-1, 0x55, 0x06, 0x0A, 0x32, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getUnbindOrder(byte[] lockId, int index) {
        byte[] bytes = {-1, 0x55, 0x07, 0x0A, 0x31, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        // The index is truncated to one byte, so values above 255 wrap; the check byte follows at
        // index 10.
        bytes[9] = (byte) index;
        bytes[10] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getDfuOrder(byte[] lockId) {
        // Same shape as getBindListOrder with 0xBB at index 4.
        byte[] bytes = {-1, 0x55, 0x06, 0x0a, (byte) 0xbb, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getKaBaOTAOrder(byte[] lockId, byte[] productCode) {
        // OTA start frame: 0x0B at index 3, and the first three bytes of productCode go to indexes
        // 9..11 before the check byte at 12.
        byte[] bytes = {-1, 0x55, 0x09, 0x0b, (byte) 0x34, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        System.arraycopy(productCode, 0, bytes, 9, 3);
        bytes[12] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getKaBaQuitOTAOrder(byte[] lockId) {
        // OTA quit frame with only the key id; the check byte sits at index 9.
        byte[] bytes = {-1, 0x55, 0x06, 0x0b, (byte) 0x38, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(lockId, 0, bytes, 5, 4);
        bytes[9] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getNormalTimeOrder(@NonNull byte[] lockId, NormalTimeOperateType type, byte[] info) {
        // The frame is the 10-byte head, the optional info bytes and one check byte, so its length
        // is 11 plus the info length.
        byte[] bytes;
        if (info != null)
            bytes = new byte[11 + info.length];
        else
            bytes = new byte[11];
        // The length value is 7 plus the info length, which places the check byte at 7 + n + 3 =
        // 10 + n, the last index of the array.
        byte[] head = {-1, 0x55, (byte) (info == null ? 7 : 7 + info.length), 0x0A, 0x16, 0x00, 0x00, 0x00, 0x00, (byte) type.getOperateType()};
        System.arraycopy(lockId, 0, head, 5, 4);
        // The key id is first copied into head and head then copied into bytes, so the key id must
        // be set before this step.
        System.arraycopy(head, 0, bytes, 0, head.length);
        if (info != null)
            System.arraycopy(info, 0, bytes, head.length, info.length);
        // Must run after info is copied, because the check covers it.
        bytes[bytes.length - 1] = getCheckByte(bytes);
        Log.e(TAG, "getNormalTimeOrder: " + array2Str(bytes));
        return bytes;
    }

    public static void hideKeyBord(Context context, EditText view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, so the view must be attached to a window for the
        // keyboard to be hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static byte[] setKaBaOTAOrder(byte[] lockId, int size, int packetSize, int maxPacketSize) {
        // Length 0x0D covers the size, packet size and maximum packet size fields, putting the
        // check byte at index 16.
        byte[] bytes = {-1, 0x55, 0x0D, 0x0b, (byte) 0x35,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        System.arraycopy(lockId, 0, bytes, 5, 4);
        // The total size is written big-endian over four bytes, the same encoding used for the
        // security value elsewhere.
        bytes[9] = (byte) ((size >> 24) & 0xff);
        bytes[10] = (byte) ((size >> 16) & 0xff);
        bytes[11] = (byte) ((size >> 8) & 0xff);
        bytes[12] = (byte) ((size) & 0xff);
        // packetSize keeps only its low 8 bits, and maxPacketSize only its low 16: 512 becomes
        // 0x02 0x00.
        bytes[13] = (byte) packetSize;
        bytes[14] = (byte) ((maxPacketSize >> 8) & 0xff);
        bytes[15] = (byte) ((maxPacketSize) & 0xff);

        bytes[16] = getCheckByte(bytes);
        return bytes;
    }

    public static byte[] getKaBaOTASendFirmwareOrder(byte[] lockId, int offset, byte[] bytes) {
        // 12 header bytes, the payload and the check byte; for a 20-byte payload the array is 33
        // bytes and the length field is 29.
        byte[] result = new byte[13 + bytes.length];

        result[0] = -1;
        result[1] = 0x55;
        // getCheckByte reads this byte unsigned, so 9 plus the payload length must stay within 255
        // for the check position, length + 3, to be the last index.
        result[2] = (byte) (9 + bytes.length);
        result[3] = 0x0b;
        result[4] = (byte) 0x36;
        System.arraycopy(lockId, 0, result, 5, 4);
        //add offset
        result[9] = (byte) ((offset >> 8) & 0xff);
        result[10] = (byte) (offset & 0xff);
        //add length
        result[11] = (byte) bytes.length;
        //add bytes
        System.arraycopy(bytes, 0, result, 12, bytes.length);

        // Written last because the check covers the offset, length and payload.
        result[result.length - 1] = getCheckByte(result);
        return result;
    }

    /**
     * 退出登录: 清除本地账号及登录方式
     */
    public static void logout() {
        // apply writes the removals asynchronously, but later reads through the same
        // SharedPreferences object already see the keys as removed.
        PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).edit()
                .remove(Constant.KEY_ACCOUNT_INFO)
                .remove(Constant.KEY_IS_REGISTER)
                .remove(Constant.KEY_USE_PASS_CODE)
                .remove(Constant.KEY_PASS_CODE)
                .remove(Constant.KEY_USE_FINGERPRINT)
                .remove(Constant.KEY_APP_LOCK_START_TIME)
                .apply();
    }
}
