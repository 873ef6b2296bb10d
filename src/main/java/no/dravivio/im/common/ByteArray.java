package no.dravivio.im.common;

import java.io.Serializable;

/**
 * An attribute value made of bytes, written as hex pairs separated by spaces ("00 1f ...").
 */
public class ByteArray implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] bytes;

    /** @param hex hex pairs, separated by spaces */
    public ByteArray(String hex) {
        // A blank string gives zero bytes; one or more whitespace characters separate pairs.
        String[] p = hex.trim().length() == 0 ? new String[0] : hex.trim().split("\\s+");
        bytes = new byte[p.length];
        for (int i = 0; i < p.length; i++) {
            // A token that isn't hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(p[i], 16);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Or-ing 0x100 keeps a leading zero: 0x0f gives "10f", and the substring gives "0f".
            sb.append(i == 0 ? "" : " ").append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }
}
