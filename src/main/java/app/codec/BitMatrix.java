package app.codec;

/**
 * Adapter over com.google.zxing.common.BitMatrix: the module grid of an encoded code, read by
 * ShowQrCodeActivity through width, height and get(x, y).
 */
public final class BitMatrix {

    public final int width;
    public final int height;
    public final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
        this.width = matrix.getWidth();
        this.height = matrix.getHeight();
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
