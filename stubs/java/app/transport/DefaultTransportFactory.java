// Stand-in for datatransport TransportFactoryImpl (outside library, not served here).
package app.transport;

import billing.events.EventTransportFactory;

import java.util.Set;

/**
 * Stand-in for datatransport's TransportFactoryImpl: the encodings a backend accepts, its name and
 * the runtime that sends events.
 */
public final class DefaultTransportFactory implements EventTransportFactory {

    public Set supportedEncodings;
    public String transportName;
    public Object transportRuntime;
}
