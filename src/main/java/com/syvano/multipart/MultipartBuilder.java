/*
 * Builds a multipart/form-data body in memory. Each call to addFormField or addFile appends a
 * complete part to one byte buffer: boundary line, headers, blank line, content and CRLF. writeTo
 * later copies that buffer, plus the closing boundary, to a stream. getContentType returns the
 * header value carrying the same random boundary, so it must be sent together with the body that
 * writeTo produces. Parts appear in the body in the order they were added.
 */
package com.syvano.multipart;

import android.text.TextUtils;

import com.share.max.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class MultipartBuilder {

    /**
     * Letters, digits, '-' and '_', all characters allowed in a multipart boundary.
     */
    private static final char[] boundaryChars =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    .toCharArray();
    private static final byte[] binaryHeader =
            "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    private static final byte[] eightBitHeader =
            "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
    private String boundary = null;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public MultipartBuilder() {
        // Fixed for the builder's lifetime so every part and the closing line share it; 30 picks
        // from 64 characters make a clash with part content unlikely.
        boundary = generateBoundary();
    }

    private void writePart(String name, byte[] content, String contentType,
                           byte[] transferEncodingHeader, String sourceFileName) {
        try {
            writeBoundary();
            buffer.write(("Content-Type: " + contentType + "\r\n").getBytes());
            buffer.write(buildPartHeader(name, sourceFileName));
            buffer.write(transferEncodingHeader);
            buffer.write(content);
            buffer.write("\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String generateBoundary() {
        StringBuffer buf = new StringBuffer();
        Random rnd = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(boundaryChars[rnd.nextInt(boundaryChars.length)]);
        }
        return buf.toString();
    }

    private byte[] buildPartHeader(String name, String sourceFileName) {
        StringBuilder headers = new StringBuilder();
        headers.append("Content-Disposition: form-data; name=\"" + name + "\"");
        // A null or empty name leaves out filename, which is how addFormField marks a plain text
        // field.
        if (!TextUtils.isEmpty(sourceFileName)) {
            headers.append("; filename=\"" + sourceFileName + "\"");
        }
        headers.append("\r\n");
        return headers.toString().getBytes();
    }

    private void writeBoundary() throws IOException {
        buffer.write(("--" + boundary + "\r\n").getBytes());
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        // The closing boundary goes to out only, so a retry (a second writeTo) sends the same body.
        String endBoundary = "--" + boundary + "--\r\n";
        out.write(buffer.toByteArray());
        out.write(endBoundary.getBytes());
    }

    /**
     * Returns false when the file could not be read whole, and the request must not be sent.
     */
    public boolean addFile(String fieldName, File f) {
        InputStream is = null;
        try {
            is = new FileInputStream(f);
            writeBoundary();
            buffer.write(buildPartHeader(fieldName, f.getName()));
            buffer.write("Content-Type: application/octet-stream\r\n".getBytes());
            buffer.write(binaryHeader);
            int bytesRead;
            byte[] dataBuffer = new byte[4096];
            // Copies the file in chunks of up to 4096 bytes; a 10000-byte file typically takes
            // reads of 4096, 4096 and 1808 bytes before -1 ends the loop.
            while ((bytesRead = is.read(dataBuffer)) != -1) {
                buffer.write(dataBuffer, 0, bytesRead);
            }
            buffer.write("\r\n".getBytes());
            buffer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    public void addFormField(String name, String value) {
        // value.getBytes uses the platform default charset, and on Android that default is UTF-8,
        // matching the declared header.
        writePart(name, value.getBytes(), "text/plain; charset=UTF-8",
                eightBitHeader, "");
    }
}
