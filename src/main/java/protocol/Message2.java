package protocol;

/**
 * Request that carries only the device ID hash.
 */
public final class Message2 extends DeviceIdProvider {
    public Message2(int typeId, int version) {
        super(typeId, version);
    }
}
