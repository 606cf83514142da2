/*
 * Immutable x-y point with Euclidean distance and with equality and hashing based on the exact
 * float coordinates.
 */
package barcode.core;

public abstract class ResultPoint {

	public final float x;
	public final float y;

	public ResultPoint (float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Straight-line distance; points (0,0) and (3,4) give sqrt(9 + 16) = 5.
	 */
	public static float distance (ResultPoint pattern1, ResultPoint pattern2) {
		float x = pattern1.x - pattern2.x;
		float y = pattern1.y - pattern2.y;
		return (float)Math.sqrt((x * x) + (y * y));
	}

	/**
	 * Returns true iff o is a ResultPoint and contains the same x-y coordinates as this one.
	 */
	@Override
	public final boolean equals (Object o) {
		if (o instanceof ResultPoint) {
			ResultPoint other = (ResultPoint)o;
			return x == other.x && y == other.y;
		}
		return false;
	}

	@Override
	public final int hashCode () {
		// Combines the raw bit patterns of both coordinates, with x weighted by 31.
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}

	@Override
	public final String toString () {
		// Formats as "(x,y)"; for example (1.0,2.0).
		return new StringBuilder(25).append('(').append(x).append(',').append(y).append(')').toString();
	}

}
