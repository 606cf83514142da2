/*
 * Pairs a message payload with product data as an immutable value. Equality and hashing use those
 * two fields plus the constant ServerLink.DEFAULT, and toString prints a code that is always null.
 */
package billing.events;

import androidx.annotation.Nullable;

import app.messaging.MessagePayload;

final public class Event {

    /**
     * Both arguments must be non-null, because equals and hashCode call methods on them directly.
     */
    public Event(MessagePayload payload, ProductData productData) {
        this.payload = payload;
        this.productData = productData;
    }

    public final MessagePayload payload;

    public final ProductData productData;

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Event) {
            Event event = (Event) obj;
            // The event code is always null and the priority is always the default one
            if (payload.equals(event.payload) && ServerLink.DEFAULT.equals(ServerLink.DEFAULT) && productData.equals(event.productData)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the hashes of payload, ServerLink.DEFAULT and productData using the 1000003
        // multiplier. The middle term is identical for every Event, so only payload and
        // productData decide whether two hashes differ.
        int hashCode = ((((1000003 * 1000003) ^ payload.hashCode()) * 1000003) ^ ServerLink.DEFAULT.hashCode()) * 1000003;
        return productData.hashCode() ^ hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Event{code=");
        sb.append((Object)null);
        sb.append(", payload=");
        sb.append(payload);
        sb.append(", priority=");
        sb.append(ServerLink.DEFAULT);
        sb.append(", productData=");
        sb.append(productData);
        sb.append("}");
        return sb.toString();
    }
}
