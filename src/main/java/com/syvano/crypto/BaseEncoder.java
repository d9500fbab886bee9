/*
 * Base for a block-to-text encoder. Subclasses implement encode, which writes into a shared byte
 * buffer at writePos, and readResults drains that buffer from readPos. processAll resets the
 * state, passes the whole input once, then passes a negative length as the end signal, and copies
 * out whatever was written. Line chunking is on only when both the line length and the separator
 * size are positive. getEncodedLength predicts the output size from the block sizes given to the
 * constructor. The static helpers build strings from bytes and rethrow an unknown charset as
 * IllegalStateException.
 */
package com.syvano.crypto;

import java.io.UnsupportedEncodingException;

public abstract class BaseEncoder {
    private static IllegalStateException wrapEncodingError(
            final String name,
            final UnsupportedEncodingException uee) {
        return new IllegalStateException(name + ": " + uee);
    }

    public static String toStringWithCharset(final byte[] bytes, final String charsetName) {
        try {
            return bytes == null ? null : new String(bytes, charsetName);
        } catch (final UnsupportedEncodingException uee) {
            throw wrapEncodingError(charsetName, uee);
        }
    }

    public static String toUtf8String(final byte[] bytes) {
        return toStringWithCharset(bytes, "UTF-8");
    }

    protected byte[] buffer;
    protected int lineLength;

    protected int lineCount;

    protected boolean eof;

    private int readPos;
    protected int writePos;
    protected final int chunkSize;

    private final int unencodedSize;
    private final int encodedSize;
    private final int lineSeparatorSize;

    protected BaseEncoder(final int unencodedSize, final int encodedSize,
                       final int lineLength, final int lineSeparatorSize) {
        this.unencodedSize = unencodedSize;
        this.encodedSize = encodedSize;
        final boolean useChunking = lineLength > 0 && lineSeparatorSize > 0;
        // Rounds the line length down to a whole number of encoded blocks. With encodedSize 4, a
        // lineLength of 76 stays 76 and 78 becomes 76. When chunking is off the value is 0.
        this.chunkSize = useChunking ? lineLength / encodedSize * encodedSize : 0;
        this.lineSeparatorSize = lineSeparatorSize;
    }

    /**
     * On first use this allocates getDefaultBufferSize() bytes and zeroes both positions. Later
     * calls double the capacity and keep the existing bytes and positions.
     */
    private void growBuffer() {
        if (buffer == null) {
            buffer = new byte[getDefaultBufferSize()];
            writePos = 0;
            readPos = 0;
        } else {
            final byte[] b = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
    }

    private void reset() {
        buffer = null;
        writePos = 0;
        readPos = 0;
        lineLength = 0;
        lineCount = 0;
        eof = false;
    }

    int available() {
        return buffer != null ? writePos - readPos : 0;
    }

    /**
     * growBuffer runs at most once here, either the first allocation or a single doubling.
     */
    protected void ensureSpace(final int size) {
        if (buffer == null || buffer.length < writePos + size) {
            growBuffer();
        }
    }

    abstract void encode(final byte[] in, int inPos, final int inAvail);

    protected abstract boolean isInAlphabet(byte octet);

    protected int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * Copies up to bAvail unread bytes into b and returns the count. Once everything written has
     * been read, the buffer is dropped, so the next ensureSpace starts a fresh one. With no buffer
     * it returns -1 after eof is set, otherwise 0.
     */
    int readResults(final byte[] b, final int bPos, final int bAvail) {
        if (buffer != null) {
            final int len = Math.min(available(), bAvail);
            System.arraycopy(buffer, readPos, b, bPos, len);
            readPos += len;
            if (readPos >= writePos) {
                buffer = null;
            }
            return len;
        }
        return eof ? -1 : 0;
    }

    /**
     * Null or empty input is returned as it is. The output size comes from writePos - readPos
     * after the end signal, so the array holds exactly the bytes encode wrote, and it is empty if
     * nothing was written.
     */
    public byte[] processAll(byte[] base64Bytes){
        reset();
        if (base64Bytes == null || base64Bytes.length == 0) {
            return base64Bytes;
        }
        encode(base64Bytes, 0, base64Bytes.length);
        encode(base64Bytes, 0, -1); // Notify encoder of EOF.
        // Encoder might send out some further bytes
        final byte[] buf = new byte[writePos - readPos];
        readResults(buf, 0, buf.length);
        return buf;
    }

    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            // 61 is the ASCII code of '=', the padding character.
            if (61 == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    public long getEncodedLength(final byte[] array) {

        // The array must be non-null. Example with unencodedSize 3, encodedSize 4 and a 10-byte
        // array: (10+2)/3 gives 4 blocks, and 4 blocks times 4 is 16. With chunkSize 76,
        // (76+16-1)/76 is 1, so one separator is added. The cast to long comes before the
        // multiply.
        long len = (long)(((array.length + unencodedSize - 1) / unencodedSize)) * encodedSize;
        if (chunkSize > 0) {
            len += (chunkSize + len - 1) / chunkSize * lineSeparatorSize;
        }
        return len;
    }

}
