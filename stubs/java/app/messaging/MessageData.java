// Stand-in for Firebase Cloud Messaging MessagingClientEvent (outside library, not served here).
package app.messaging;

/**
 * Stand-in for Firebase Cloud Messaging's MessagingClientEvent: the delivery-metrics record of one
 * message.
 */
public final class MessageData {

    public final long projectNumber;
    public final String messageId;
    public final String instanceId;
    public final MessagePayloadType messageType;
    public final String packageName;
    public final String collapseKey;
    public final int priority;
    public final int ttl;
    public final String topic;
    public final String analyticsLabel;
    public final String composerLabel;

    public MessageData(long projectNumber, String messageId, String instanceId, MessagePayloadType messageType,
                       String packageName, String collapseKey, int priority, int ttl, String topic,
                       String analyticsLabel, String composerLabel) {
        this.projectNumber = projectNumber;
        this.messageId = messageId;
        this.instanceId = instanceId;
        this.messageType = messageType;
        this.packageName = packageName;
        this.collapseKey = collapseKey;
        this.priority = priority;
        this.ttl = ttl;
        this.topic = topic;
        this.analyticsLabel = analyticsLabel;
        this.composerLabel = composerLabel;
    }
}
