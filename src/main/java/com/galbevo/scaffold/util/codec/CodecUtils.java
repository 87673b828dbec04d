/*
 * Decodes Base64 text to bytes, encoding the string as UTF-8 first and using Android's DEFAULT
 * flags.
 */
package com.galbevo.scaffold.util.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 decoding (standard alphabet, line breaks allowed).
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    public static byte[] decode(String data) throws UnsupportedEncodingException {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT);
    }
}
