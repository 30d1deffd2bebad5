/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as Base64 text. Both directions derive the key the same way through buildKeyBytes, so
 * text encrypted here decrypts here. Failures are rethrown unchecked.
 */
package com.synodex.sdk.ads.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import lombok.Lombok;

public class DesCipher {

    private static int padByte = 85;

    public static String encrypt(String plainText){
        try {
            DESedeKeySpec spec = new DESedeKeySpec(buildKeyBytes("7rsVXn4HDoNjNEWfBZL1sHSxWDOpkNlUvtynFRnaks3T5M036uYwTWarHEgpnfy8cFWjPDuliqAhqlwUfY8T1z9xMvIO37N"));
            SecretKey sk = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            // Base64.DEFAULT inserts line breaks, which are stripped so the result is one line.
            // DEFAULT decoding in decrypt accepts it either way.
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.DEFAULT).replaceAll("\r","").replaceAll("\n", "");
        } catch (Exception e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    public static String decrypt(String encryptStr) {
        try {
            byte[] encryptBuff = Base64.decode(encryptStr, Base64.DEFAULT);
            DESedeKeySpec spec = new DESedeKeySpec(buildKeyBytes("7rsVXn4HDoNjNEWfBZL1sHSxWDOpkNlUvtynFRnaks3T5M036uYwTWarHEgpnfy8cFWjPDuliqAhqlwUfY8T1z9xMvIO37N"));
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
            SecretKey sk = skf.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sk);
            // doFinal removes the PKCS5 padding and throws on a wrong key or corrupted input.
            byte[] out = cipher.doFinal(encryptBuff);
            return new String(out, "UTF-8");
        } catch (Exception e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Key bytes are the UTF-8 bytes of the string followed by one padByte byte, and a blank string
     * yields just that byte. DESedeKeySpec reads the first 24 bytes, so a result shorter than 24
     * bytes makes it throw.
     */
    public static byte[] buildKeyBytes( String keyStr) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            if (!AppUtils.isBlank(keyStr)) {
                stream.write(keyStr.getBytes("UTF-8"));
            }
            stream.write(padByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

}
