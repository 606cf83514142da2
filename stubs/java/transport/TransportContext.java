// Stand-in for datatransport TransportContext (outside library, not served here).
package transport;

import billing.events.ServerLink;

import java.util.Arrays;
import java.util.Objects;

/**
 * Stand-in for datatransport's TransportContext: a backend name, the priority and extras its
 * events are sent with. Equal when all three are equal.
 */
public final class TransportContext {

    public final String backendName;
    public final byte[] extras;
    public final ServerLink priority;

    public TransportContext(String backendName, byte[] extras, ServerLink priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static Builder builder() {
        Builder builder = new Builder();
        builder.priority = ServerLink.DEFAULT;
        return builder;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TransportContext)) {
            return false;
        }
        TransportContext other = (TransportContext) o;
        return backendName.equals(other.backendName) && Arrays.equals(extras, other.extras)
                && priority.equals(other.priority);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backendName, Arrays.hashCode(extras), priority);
    }

    /**
     * The builder ComponentFactory fills from the event store.
     */
    public static final class Builder {

        public String backendName;
        public byte[] extras;
        public ServerLink priority;

        public Builder setBackendName(String backendName) {
            if (backendName == null) {
                throw new NullPointerException("Null backendName");
            }
            this.backendName = backendName;
            return this;
        }

        public TransportContext build() {
            if (backendName == null) {
                throw new IllegalStateException("Missing required properties: backendName");
            }
            return new TransportContext(backendName, extras, priority);
        }
    }
}
