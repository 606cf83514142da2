/*
 * Defines a single callback that receives a Firebase Timestamp and returns an arbitrary object.
 */
package callbacks;

import com.google.firebase.Timestamp;

public interface TimestampCallback {

    Object onTimestamp(Timestamp currentTime);
}
