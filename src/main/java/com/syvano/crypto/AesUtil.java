/*
 * Encrypts a string with AES in CBC mode under a fixed key and IV, and returns the ciphertext as
 * text from Base64Util.toBase64. The input bytes are padded with zeros to a whole block. Empty or
 * null input gives an empty string, and any failure returns the input unchanged.
 */
package com.syvano.crypto;

import android.text.TextUtils;

import com.syvano.env.AppContext;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @description: AES encryption of short strings
 */
public class AesUtil {
    private static final byte[] keyBytes = "PLACEHOLDER_KEY!".getBytes();
    private static final byte[] ivBytes = "PLACEHOLDER_KEY!".getBytes();
    /**
     * Both specs are built once when the class loads and are shared by every call.
     */
    private static final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
    private static final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

    public static String encrypt(String text){
        return encryptWithCharset(text, "utf-8");
    }

    public static String encryptWithCharset(String text, String charsetName) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // on failure the input is returned unchanged
        String s = text;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] textBytes = text.getBytes(charsetName);
            int size = textBytes.length;
            int len = size;
            // NoPadding accepts only whole blocks, so the length is rounded up and the tail is
            // left as zero bytes. With AES's 16-byte block, 20 bytes become 32, while 16 bytes
            // stay 16.
            if (len % blockSize != 0)
                len += (blockSize - (len % blockSize));
            byte[] dataBytes = new byte[len];
            System.arraycopy(textBytes, 0, dataBytes, 0, textBytes.length);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] enc = cipher.doFinal(dataBytes);
            s = Base64Util.toBase64(enc);
        } catch (Exception e) {
            // The stack trace is printed only when AppContext.debug is set; otherwise the failure
            // is silent.
            if (AppContext.debug) {
                e.printStackTrace();
            }
        }
        return s;
    }

}
