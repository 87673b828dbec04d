/*
 * Loads the native KeyManager library when the class is initialized, and exposes native lookups
 * that return strings for a Context and an int or string selector. decryptWithRSA fetches one such
 * string through get1, turns it into an RSA public key with loadPublicKey, and decrypts the
 * CodecUtils-decoded input with that key. The checked errors along this path are caught and end in
 * a null result instead of an exception.
 */
package com.sysanex.xsjyy.data;

import android.content.Context;

import com.galbevo.scaffold.util.codec.CodecUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class KeyManager {

    static {
        // This must run before any native method is called; if the library cannot be loaded, class
        // initialization fails with that error.
        System.loadLibrary("KeyManager");
    }

    /**
     * These are selectors passed as the key argument of the native getters.
     */
    public static final int KEY_NIM = 0;
    public static final int KEY_UMENG_KEY = 2;
    public static final int KEY_UMENG_MSG_SECRET = 3;

    public static final int SERVER_NORMAL = 0;
    public static final int SERVER_RECHARGE = 1;

    public static native String get(Context context, int key, boolean debug);
    public static native String get1(Context context, int key, boolean debug);
    public static native String get2(Context context, String key);
    public static native String get3(Context context, String defKey, String salt, String keyName);

    /**
     * Returns null if loadPublicKey fails or a caught crypto or decoding error occurs. The
     * plaintext bytes become a String in the platform default charset.
     */
    public static String decryptWithRSA(Context context, String data) {
        RSAPublicKey key = loadPublicKey(get1(context, 4, false));
        if (key != null) {
            try {
                // With PKCS#1 padding, the decoded input must be exactly one RSA block for the key
                // size. If it is not, doFinal throws and null is returned.
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] decryptedData = cipher.doFinal(CodecUtils.decode(data));
                return new String(decryptedData);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The decoded bytes must be an X.509 public key encoding. Any exception while decoding or
     * parsing is printed and yields null.
     */
    private static RSAPublicKey loadPublicKey(String key) {
        try {
            byte[] decodeKey = CodecUtils.decode(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeKey);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
