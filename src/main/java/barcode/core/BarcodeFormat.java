package barcode.core;

/**
 * Barcode formats the app asks for. Adapter type over com.google.zxing.BarcodeFormat: the names
 * match ZXing's constants, so reader.MultiFormatReader and qrcode.QrCodeWriter map them with
 * valueOf(name()).
 */
public enum BarcodeFormat {

	QR_CODE

}
