// Stand-in for BLEncrypt's native libraries "blelock" and "native-lib" (not in the repo, can't be
// had): a Robolectric shadow that computes each function with JDK crypto, own design.
package com.sollavia.kps.blelock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Own design, computed from the inputs with JDK crypto; the simulated lock uses the same functions.
 * <ul>
 * <li>XT_AES key: SHA-256("XT" + SID bytes), first 16 bytes.</li>
 * <li>KB_PKI QR text: "KB" + 80 hex digits = factory key (16) | product model (15, ASCII, zero
 * padded) | SID (5) | first 4 bytes of SHA-256 of the 36 bytes before.</li>
 * <li>key1 (32 bytes, given by the lock at bind): [0] lock kind (0 XT_AES, 1 KB_PKI, 2 KB_PKI_S),
 * [1] 1, [2..27] random, [28..31] first 4 bytes of SHA-256 of [0..27].</li>
 * <li>transport key: SHA-256("TK" + key1), first 16 bytes.</li>
 * <li>access code: HMAC-SHA256 over every input, keyed with the transport key of key1; one
 * digit (0..9) per output byte.</li>
 * </ul>
 * Functions return 1 (non-zero) on success and 0 when the input does not check.
 */
@Implements(BLEncrypt.class)
public class ShadowBLEncrypt {

    /** Replaces the static block: there is no native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static byte[] aesKeyFromJNI(byte[] agreementKey) {
        if (agreementKey == null) return null;
        return Arrays.copyOf(sha256(cat("XT".getBytes(StandardCharsets.US_ASCII), agreementKey)), 16);
    }

    @Implementation
    public static int KSA_GetFactoryKeyE(byte[] dataIn, byte[] dataOut) {
        return qrField(dataIn, 0, 16, dataOut);
    }

    @Implementation
    public static int KSA_GetProductModelE(byte[] dataIn, byte[] dataOut) {
        return qrField(dataIn, 16, 15, dataOut);
    }

    @Implementation
    public static int KSA_GetSIDE(byte[] dataIn, byte[] dataOut) {
        return qrField(dataIn, 31, 5, dataOut);
    }

    @Implementation
    public static int KSA_GetTransKey(byte[] dataIn, byte[] dataOut) {
        if (dataIn == null || dataIn.length < 32 || dataOut == null) return 0;
        byte[] key = sha256(cat("TK".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(dataIn, 32)));
        System.arraycopy(key, 0, dataOut, 0, Math.min(16, dataOut.length));
        return 1;
    }

    @Implementation
    public static int KSA_CheckIntegrity(byte[] studioPublicKey) {
        if (studioPublicKey == null || studioPublicKey.length < 32) return 0;
        byte[] tag = Arrays.copyOf(sha256(Arrays.copyOf(studioPublicKey, 28)), 4);
        return Arrays.equals(tag, Arrays.copyOfRange(studioPublicKey, 28, 32)) ? 1 : 0;
    }

    @Implementation
    public static int KSA_Version() {
        return 0x0100;
    }

    @Implementation
    public static int KSA_GetHash(byte[] in, byte[] out, byte initKey) {
        if (in == null || out == null) return 0;
        byte[] hash = sha256(cat(new byte[]{initKey}, in));
        int n = Math.min(out.length, hash.length);
        System.arraycopy(hash, 0, out, 0, n);
        return n;
    }

    /**
     * Parameter names are the declared ones; the app passes (code out, start time, authorize time,
     * period, period unit, keyId, lock SIM, phone IMEI, SID, key1, temporary password time,
     * 0 = 16 digits / 1 = 10 digits).
     */
    @Implementation
    public static int KSA_GenerateCodeEx(byte[] pHashID, byte[] factory_Key, byte[] hash_out, byte command,
                                         byte permitType, byte[] valid_time, byte[] random_code, byte[] OTP,
                                         byte[] start_time, byte[] end_time, byte[] sha256_sigature,
                                         byte signature_size) {
        if (pHashID == null || KSA_CheckIntegrity(end_time) == 0) return 0;
        byte[] key = new byte[16];
        KSA_GetTransKey(end_time, key);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] part : new byte[][]{factory_Key, hash_out, {command, permitType}, valid_time, random_code,
                    OTP, start_time, sha256_sigature, {signature_size}}) {
                if (part != null) mac.update(part);
            }
            byte[] digest = mac.doFinal();
            int digits = signature_size == 0 ? 16 : 10;
            for (int i = 0; i < pHashID.length; i++) {
                pHashID[i] = (byte) (i < digits ? (digest[i] & 0xFF) % 10 : 0);
            }
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The QR text of a KB_PKI lock, the inverse of the KSA_Get*E functions. */
    public static String qrText(byte[] factoryKey, String productModel, byte[] sid) {
        byte[] body = new byte[40];
        System.arraycopy(factoryKey, 0, body, 0, 16);
        byte[] model = productModel.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(model, 0, body, 16, Math.min(15, model.length));
        System.arraycopy(sid, 0, body, 31, 5);
        System.arraycopy(sha256(Arrays.copyOf(body, 36)), 0, body, 36, 4);
        StringBuilder sb = new StringBuilder("KB");
        for (byte b : body) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    private static int qrField(byte[] dataIn, int offset, int length, byte[] dataOut) {
        if (dataIn == null || dataOut == null) return 0;
        String text = new String(dataIn, StandardCharsets.US_ASCII).replace(" ", "");
        if (text.length() != 82 || !text.startsWith("KB")) return 0;
        byte[] body = new byte[40];
        try {
            for (int i = 0; i < 40; i++) {
                body[i] = (byte) Integer.parseInt(text.substring(2 + 2 * i, 4 + 2 * i), 16);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        byte[] tag = Arrays.copyOf(sha256(Arrays.copyOf(body, 36)), 4);
        if (!Arrays.equals(tag, Arrays.copyOfRange(body, 36, 40))) return 0;
        System.arraycopy(body, offset, dataOut, 0, Math.min(length, dataOut.length));
        return 1;
    }

    static byte[] cat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
