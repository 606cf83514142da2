package barcode.core;

import androidx.fragment.app.EnumNames;

public final class CroppedLuminanceSource {

	public final byte[] data;
	public final int dataWidth;
	public final int dataHeight;
	public final int width;
	public final int height;

	public CroppedLuminanceSource (byte[] data, int dataWidth, int dataHeight, int width, int height) {
		super();
		this.width = width;
		this.height = height;
		// width may equal dataWidth and height may equal dataHeight, but neither may exceed them.
		if (width > dataWidth || height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.data = data;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
	}

	public final byte[] getMatrix () {
		// If the caller asks for the entire underlying image, save the copy and give them the
		// original data.
		if (width == dataWidth && height == dataHeight) {
			return data;
		}

		// One byte per pixel, width columns by height rows; e.g. width 4 and height 3 give 12 bytes.
		final int matrixLength = width * height;
		byte[] matrix = new byte[matrixLength];
		if (width == dataWidth) {
			// If we don't need to crop either, just do a straight arraycopy
			System.arraycopy(data, 0, matrix, 0, matrixLength);
		} else {
			// Otherwise copy one cropped row at a time
			int dataOffset = 0;
			// Source rows are dataWidth bytes apart while output rows are width bytes apart, so the
			// two offsets advance differently.
			for (int y = 0; y < height; y++) {
				System.arraycopy(data, dataOffset, matrix, y * width, width);
				dataOffset += dataWidth;
			}
		}
		return matrix;
	}

	/**
	 * Returns the first width bytes of source row y. The given buffer is reused when it is long
	 * enough, so bytes past width keep their old values; a null buffer throws.
	 */
	public final byte[] getRow (int y, byte[] row) {
		if (y < 0 || y >= height) {
			throw new IllegalArgumentException(EnumNames.withNumber(y, "Requested row is outside the image: "));
		}
		if (row.length < width) {
			row = new byte[width];
		}
		// Row y starts at y * dataWidth; e.g. y 2 with dataWidth 640 starts at 1280.
		int dataIndex = y * dataWidth;
		System.arraycopy(data, dataIndex, row, 0, width);
		return row;
	}

	/**
	 * Renders the luminance values as text, one character per pixel and one line per row.
	 */
	@Override
	public final String toString () {
		byte[] row = new byte[width];
		StringBuilder result = new StringBuilder(height * (width + 1));
		for (int y = 0; y < height; y++) {
			row = getRow(y, row);
			for (int x = 0; x < width; x++) {
				int luminance = row[x] & 0xFF;
				char c;
				if (luminance < 0x40) {
					c = '#';
				} else if (luminance < 0x80) {
					c = '+';
				} else if (luminance < 0xC0) {
					c = '.';
				} else {
					c = ' ';
				}
				result.append(c);
			}
			result.append('\n');
		}
		return result.toString();
	}

}
