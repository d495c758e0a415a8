/*
 * AES-128 CBC encryption and decryption without padding, plus MD5 hashing of raw bytes. Both
 * cipher methods return null instead of throwing and print the reason to standard output.
 */
package com.sollavia.kps.device.ota

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object OTAUtil {
    /**
     * The key must be exactly 16 bytes, and with NoPadding the data length must be a multiple of
     * 16 bytes, so 20 bytes of data makes doFinal fail and the method return null.
     */
    fun aesEncrypt(data: ByteArray?, key: ByteArray?, iv: ByteArray): ByteArray? {
        try {
            if (key == null) {
                print("Key为空null")
                return null
            }
            //判断Key是否是16位
            if (key.size != 16) {
                print("Key长度不是16位")
                return null
            }
            val raw = SecretKeySpec(key, "AES") //"算法"
            //AES/CBC/NoPadding（128）
            val cipher = Cipher.getInstance("AES/CBC/NoPadding") //算法/模式/补码方式
            // An IV that is not 16 bytes long throws here, and the outer handler catches it, so
            // the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, raw, IvParameterSpec(iv)) //偏移
            try {
                return cipher.doFinal(data)
            } catch (e: Exception) {
                println(e.toString())
            }
        } catch (e: Exception) {
            println(e.toString())
        }
        return null
    }

    /**
     * Mirrors aesEncrypt with the same key, IV and block-length rules, and returns null on any
     * failure.
     */
    fun aesDecrypt(data: ByteArray?, key: ByteArray?, iv: ByteArray): ByteArray? {
        try {
            if (key == null) {
                print("Key为空null")
                return null
            }
            //判断Key是否为16位
            if (key.size != 16) {
                print("Key长度不是16位")
                return null
            }
            val raw = SecretKeySpec(key, "AES") //"算法"
            //AES/CBC/NoPadding（128）
            val cipher = Cipher.getInstance("AES/CBC/NoPadding") //算法/模式/补码方式
            cipher.init(Cipher.DECRYPT_MODE, raw, IvParameterSpec(iv))
            try {
                return cipher.doFinal(data)
            } catch (e: Exception) {
                println(e.toString())
            }
        } catch (e: Exception) {
            println(e.toString())
        }
        return null
    }

    @Throws(NoSuchAlgorithmException::class)
    fun md5(byteArray: ByteArray): ByteArray {
        return MessageDigest.getInstance("md5").digest(byteArray)
    }
}
