/*
 * Declares static native entry points backed by two native libraries, which a static initializer
 * loads when the class is first used. The Java side keeps no state; it only passes byte arrays and
 * single values to native code.
 */
package com.sollavia.kps.blelock;

public class BLEncrypt {



    /**
     * Empty constructor; every member is static, so no instance is needed to call them.
     */
    public BLEncrypt() {



    }

    public native static byte[] aesKeyFromJNI(byte[] agreementKey);




    public native static int KSA_GetFactoryKeyE(byte dataIn[], byte dataOut[]);

    public native static int KSA_GetProductModelE(byte dataIn[], byte dataOut[]);

    public native static int KSA_GetSIDE(byte dataIn[], byte dataOut[]);

    public native static int KSA_GetTransKey(byte dataIn[], byte dataOut[]);


    public native static int KSA_CheckIntegrity(byte studioPublicKey[]);

    public native static int KSA_Version();

    public native static int KSA_GetHash(byte[] in, byte[] out, byte initKey);

    public native static int KSA_GenerateCodeEx(byte[] pHashID,
                                                byte[] factory_Key,
                                                byte[] hash_out,
                                                byte command,
                                                byte permitType,
                                                byte[] valid_time,
                                                byte[] random_code,
                                                byte[] OTP,
                                                byte[] start_time,
                                                byte[] end_time,
                                                byte[] sha256_sigature,
                                                byte signature_size);


    static {
        // Runs once at class initialization, before any native method is bound; if either library
        // cannot be found, loading throws and the class fails to initialize.
        System.loadLibrary("blelock");
        System.loadLibrary("native-lib");
    }

}
