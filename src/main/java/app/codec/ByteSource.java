/*
 * Holder that pairs a cropped luminance source with a byte buffer, which starts as the shared
 * empty array, and a 32-entry int table.
 */
package app.codec;

import barcode.core.CroppedLuminanceSource;

public final class ByteSource {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public final CroppedLuminanceSource source;
    public byte[] buffer;
    public BitMatrix handler;
    public final int[] table;

    public ByteSource(CroppedLuminanceSource source) {
        this.source = source;
        buffer = EMPTY_BYTES;
        table = new int[32];
    }
}
