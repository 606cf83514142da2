/*
 * Immutable record of one database row: its row id, its transport context and its event payload.
 * Equality, hash and string form are built from all three fields.
 */
package eventstore;

import transport.EventPayload;
import transport.TransportContext;

/**
 * Event from the database or to be inserted into database.
 */
@SuppressWarnings({"CloneableClassWithoutClone", "CloneableClassWithoutClone"})
public final class PersistedEvent {
    /**
     * Row id in database
     */
    public final long id;
    public final TransportContext transportContext;
    public final EventPayload event;

    public PersistedEvent(long id, TransportContext transportContext, EventPayload event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PersistedEvent) {
            PersistedEvent another = (PersistedEvent) obj;
            // The context and payload are compared with their own equals, so both must be
            // non-null, or this throws NullPointerException.
            return this.id == another.id
                    && this.transportContext.equals(another.transportContext)
                    && this.event.equals(another.event);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        h ^= ((int) ((id >>> 32) ^ id));
        h *= 1000003;
        // This calls hashCode on both references, so it has the same non-null requirement as
        // equals.
        h ^= transportContext.hashCode();
        h *= 1000003;
        h ^= event.hashCode();
        return h;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("PersistedEvent{");
        result.append("id=" + id);
        result.append(", transportContext=" + transportContext);
        result.append(", event=" + event);
        result.append("}");
        return result.toString();
    }
}
