package com.synodex.sdk.ads.util;

import java.util.Base64;

/**
 * Base64 text for the bytes that DesCipher encrypts and decrypts.
 */
public class BinaryCodec {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
