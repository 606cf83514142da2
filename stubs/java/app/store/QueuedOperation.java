// Stand-in for Firebase Cloud Messaging TopicOperation (outside library, not served here).
package app.store;

/**
 * Stand-in for Firebase Cloud Messaging's TopicOperation: an operation and its topic, stored as
 * "operation!topic".
 */
public final class QueuedOperation {

    public final String operation;
    public final String topic;
    public final String serializedValue;

    public QueuedOperation(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
        this.serializedValue = operation + "!" + topic;
    }
}
