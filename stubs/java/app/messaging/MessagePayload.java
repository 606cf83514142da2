// Stand-in for Firebase Cloud Messaging MessagingClientEventExtension (outside library, not served here).
package app.messaging;

/**
 * Stand-in for Firebase Cloud Messaging's MessagingClientEventExtension (also named
 * app.messaging.MessageEncoder in the first commit): the payload of a delivery-metrics event.
 */
public final class MessagePayload {

    public final MessageData data;

    public MessagePayload(MessageData data) {
        this.data = data;
    }
}
