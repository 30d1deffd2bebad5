/*
 * Applies the two optional transforms used for server traffic: DesCipher encryption when the codec
 * type parses to 2, and gzip when the compress type is "1". Any other type value passes the text
 * through unchanged.
 */
package com.synodex.sdk.ads.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.Lombok;

public class PayloadCodec {

    public static String encryptIfNeeded(String text, String codecType) {
        // Null or empty text returns "" without encrypting. codecType must be numeric text, or
        // parseInt throws NumberFormatException.
        if (text == null || text.length() == 0) {
            return "";
        }
        if (Integer.parseInt(codecType) == 2) {
            return DesCipher.encrypt(text);
        }
        return text;
    }

    public static String decryptIfNeeded(String text, String codecType) {
        // Follows the same empty-text and type rules as encryptIfNeeded. A decrypt failure is
        // rethrown unchecked.
        if (text == null || text.length() == 0) {
            return "";
        }
        if (Integer.parseInt(codecType) == 2) {
            return DesCipher.decrypt(text);
        }
        return text;
    }

    public static void writeCompressed(OutputStream out, String text, String compressType) {
        try {
            if ("1".equals(compressType)) {
                // Both branches close the given stream; here try-with-resources closes it through
                // the gzip wrapper. Errors are rethrown unchecked.
                try (GZIPOutputStream zipOut = new GZIPOutputStream(out)) {
                    zipOut.write(text.getBytes("utf-8"));
                    zipOut.finish();
                }
            } else {
                out.write(text.getBytes("utf-8"));
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    public static String readCompressed(InputStream in, String compressType) {
        // Stays null if reading or decompression fails, because result is set only after the whole
        // stream has been decoded. The input stream is closed only in the gzip branch.
        String result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if ("1".equals(compressType)) {
                try (GZIPInputStream zipIn = new GZIPInputStream(in)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    // Stops once read returns -1 at end of stream, or 0.
                    while ((len = zipIn.read(buffer)) > 0) {
                        bos.write(buffer, 0, len);
                    }
                }
            } else {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }

            }
            bos.flush();
            result = bos.toString("utf-8");
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
