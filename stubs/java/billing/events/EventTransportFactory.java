package billing.events;

/**
 * Stand-in for datatransport's TransportFactory; the first commit uses it as a type only.
 */
public interface EventTransportFactory {
}
