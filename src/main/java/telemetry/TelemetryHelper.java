/*
 * Declares an empty subclass that only inherits from KeyChainUtil.
 */
package telemetry;

import app.errors.KeyChainUtil;

public final class TelemetryHelper extends KeyChainUtil {
}
