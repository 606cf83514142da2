// Stand-in for Play services SafeParcelReader.ParseException (outside library, not served here).
package app.components;

import android.os.Parcel;

/**
 * Stand-in for Play services' SafeParcelReader.ParseException: a parcel did not hold what the
 * reader expected; the message tells where.
 */
public final class ParcelReadException extends RuntimeException {

    public ParcelReadException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
