// Stand-in for AndroidVideoCache's Md5FileNameGenerator (com.danikula.videocache.file).
package com.danikula.videocache.file;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

    /** Cache file name of url = md5(url), plus "." + the url's extension when it has one. */
    public String generate(String url) {
        String extension = getExtension(url);
        return extension.isEmpty() ? md5(url) : md5(url) + "." + extension;
    }

    /** Text after the last '.' of the url's path if it follows the last '/' and is 1-4 chars, else "". */
    protected String getExtension(String url) {
        // Query and fragment are dropped here; the library reads the whole url.
        String path = url.split("[?#]", 2)[0];
        int dot = path.lastIndexOf('.');
        int length = path.length() - dot - 1;
        return dot > path.lastIndexOf('/') && length > 0 && length <= 4 ? path.substring(dot + 1) : "";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
