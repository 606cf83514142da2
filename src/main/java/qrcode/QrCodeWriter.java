package qrcode;

import app.codec.BitMatrix;

import barcode.core.BarcodeFormat;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Adapter over com.google.zxing.qrcode.QRCodeWriter (zxing core 3.5.4). Encodes at the smallest
 * size, one matrix cell per module plus ZXing's quiet zone.
 */
public final class QrCodeWriter {

    public QrCodeWriter() {
    }

    public BitMatrix encode(String contents, BarcodeFormat format) throws WriterException {
        return new BitMatrix(new QRCodeWriter().encode(contents,
                com.google.zxing.BarcodeFormat.valueOf(format.name()), 0, 0));
    }
}
