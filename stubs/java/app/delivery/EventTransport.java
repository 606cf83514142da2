// Stand-in for datatransport TransportImpl (outside library, not served here).
package app.delivery;

import app.heartbeat.ValueExtractor;

import billing.events.Encoding;
import billing.events.Event;

/**
 * Stand-in for datatransport's TransportImpl. There is no transport runtime here to schedule the
 * event, so send() drops it.
 */
public final class EventTransport {

    public final String name;
    public final Encoding encoding;
    public final ValueExtractor transformer;
    public final Object runtime;

    public EventTransport(String name, Encoding encoding, ValueExtractor transformer, Object runtime) {
        this.name = name;
        this.encoding = encoding;
        this.transformer = transformer;
        this.runtime = runtime;
    }

    public void send(Event event) {
    }
}
