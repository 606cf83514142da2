// Stand-in for Play services GoogleApiManager (outside library, not served here).
package f0;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play services' GoogleApiManager: j maps each API key to its holder (f0.k).
 */
public final class ApiManager {

    public final Map j = new ConcurrentHashMap();
}
