// Stand-in for datatransport TransportFactory (outside library, not served here).
package billing.events;

/**
 * Stand-in for datatransport's TransportFactory; the first commit uses it as a type only.
 */
public interface EventTransportFactory {
}
