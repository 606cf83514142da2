package common;

import app.codec.ByteSource;

/**
 * Adapter type over com.google.zxing.BinaryBitmap: holds the binarizer state built from a camera
 * frame, which reader.MultiFormatReader hands to ZXing.
 */
public final class BinaryBitmapIntf {

    public final ByteSource binarizer;

    public BinaryBitmapIntf(ByteSource binarizer) {
        this.binarizer = binarizer;
    }
}
