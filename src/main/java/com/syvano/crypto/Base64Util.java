package com.syvano.crypto;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks) on the BaseEncoder buffer.
 */
public class Base64Util extends BaseEncoder {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte PAD = '=';
    /**
     * Bytes of the current 3-byte group, and how many of them are filled.
     */
    private int bits;
    private int modulus;

    public Base64Util() {
        // 3 input bytes become 4 output characters.
        super(3, 4, 0, 0);
    }

    public static String toBase64(byte[] data) {
        return toUtf8String(new Base64Util().processAll(data));
    }

    /**
     * A negative inAvail marks the end of input and writes the padded last group.
     */
    @Override
    void encode(byte[] in, int inPos, int inAvail) {
        if (inAvail < 0) {
            eof = true;
            // Room for the last group: up to four bytes with padding.
            ensureSpace(4);
            // One byte left: its 8 bits give two characters (the last zero-filled) and two '='.
            // Example: "M" gives "TQ==".
            if (modulus == 1) {
                put(bits >> 2);
                put(bits << 4);
                buffer[writePos++] = PAD;
                buffer[writePos++] = PAD;
            } else if (modulus == 2) {
                put(bits >> 10);
                put(bits >> 4);
                put(bits << 2);
                buffer[writePos++] = PAD;
            }
            return;
        }
        for (int i = 0; i < inAvail; i++) {
            ensureSpace(4);
            // bits holds at most 24 bits and is reset after each full group, so the shifts stay in
            // range.
            bits = (bits << 8) | (in[inPos++] & 0xff);
            modulus = (modulus + 1) % 3;
            if (modulus == 0) {
                put(bits >> 18);
                put(bits >> 12);
                put(bits >> 6);
                put(bits);
                bits = 0;
            }
        }
    }

    private void put(int sixBits) {
        buffer[writePos++] = ALPHABET[sixBits & 0x3f];
    }

    @Override
    protected boolean isInAlphabet(byte octet) {
        for (byte b : ALPHABET) {
            if (b == octet) {
                return true;
            }
        }
        return false;
    }
}
