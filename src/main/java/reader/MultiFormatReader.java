package reader;

import barcode.core.BarcodeFormat;
import barcode.core.CroppedLuminanceSource;
import barcode.core.DecodeHintType;
import barcode.core.NotFoundException;
import barcode.core.ReaderException;
import barcode.core.Result;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import common.BinaryBitmapIntf;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Adapter over com.google.zxing.MultiFormatReader (zxing core 3.5.4): decodes the app's
 * BinaryBitmapIntf with the app's hints and returns the app's Result.
 */
public final class MultiFormatReader {

    public final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();

    public MultiFormatReader() {
    }

    public Result decode(BinaryBitmapIntf image, Map<DecodeHintType, ?> hints) throws ReaderException {
        Map<com.google.zxing.DecodeHintType, Object> zxingHints =
                new EnumMap<>(com.google.zxing.DecodeHintType.class);
        for (Map.Entry<DecodeHintType, ?> entry : hints.entrySet()) {
            Object value = entry.getValue();
            // ZXing reads POSSIBLE_FORMATS as a collection of its own formats; DecodeHandler puts a
            // single app format there.
            if (value instanceof BarcodeFormat) {
                value = EnumSet.of(com.google.zxing.BarcodeFormat.valueOf(((BarcodeFormat) value).name()));
            }
            zxingHints.put(com.google.zxing.DecodeHintType.valueOf(entry.getKey().name()), value);
        }

        // The app's source keeps the crop width in left and the crop height in top.
        CroppedLuminanceSource source = image.binarizer.source;
        PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(source.data,
                source.dataWidth, source.dataHeight, 0, 0, source.width, source.height, false);
        try {
            com.google.zxing.Result result =
                    reader.decode(new BinaryBitmap(new HybridBinarizer(luminance)), zxingHints);
            return new Result(result.getText());
        } catch (com.google.zxing.NotFoundException e) {
            // ZXing's MultiFormatReader reports every failed frame as NotFoundException.
            throw NotFoundException.INSTANCE;
        }
    }
}
