/*
 * Thin wrapper over javax.crypto for AES in ECB mode without padding. encrypt and decrypt both
 * call run, which builds a new Cipher each time, so calls share no state.
 */
package com.sollavia.kps.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One 16-byte block, AES/ECB without padding, with the lock's transport key.
 */
public class AES {

    public static byte[] encrypt(byte[] block, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, block, key);
    }

    public static byte[] decrypt(byte[] block, byte[] key) {
        return run(Cipher.DECRYPT_MODE, block, key);
    }

    private static byte[] run(int mode, byte[] block, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            // Checked crypto exceptions, such as input that is not a multiple of 16 bytes or a key
            // that is not 16, 24 or 32 bytes long, surface as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
