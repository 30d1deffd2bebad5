/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex digest. It
 * returns null if hashing fails, which includes a null input.
 */
package com.synodex.sdk.ads.util;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * 获取字符串md5
     */
    public static final String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("utf-8"));
            byte[] data = digest.digest();
            StringBuffer buffer = new StringBuffer("");
            int a;
            for (int i = 0; i < data.length; i++) {
                // Bytes are signed, so negative values get 256 added: byte -1 becomes 255 and
                // prints "ff". Values below 16 get a leading zero so each byte takes two digits,
                // e.g. 10 prints "0a".
                a = data[i];
                if (a < 0)
                    a += 256;
                if (a < 16)
                    buffer.append("0");
                buffer.append(Integer.toHexString(a));
            }
            return buffer.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
