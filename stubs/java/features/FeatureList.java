// Stand-in for Play services telemetry feature list (outside library, not served here).
package features;

import com.google.android.gms.common.Feature;

/**
 * Stand-in for the Play services telemetry feature list: the features the telemetry client
 * requires, none here.
 */
public final class FeatureList {

    public static final Feature[] features = new Feature[0];
}
