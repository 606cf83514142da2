// Stand-in for datatransport PriorityMapping (outside library, not served here).
package priority;

import billing.events.ServerLink;

/**
 * Stand-in for datatransport's PriorityMapping: the priority stored under a number.
 */
public final class PriorityMapping {

    public static ServerLink fromValue(int value) {
        ServerLink[] values = ServerLink.values();
        if (value < 0 || value >= values.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values[value];
    }
}
