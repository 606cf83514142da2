/*
 * Immutable event store settings: the constructor sets five final fields once, and equals,
 * hashCode and toString all cover the same five fields, so two configs built from equal numbers
 * are interchangeable as map keys. DEFAULT offers a ready-made instance.
 */
package eventstore;

/**
 * Configuration of the event store: maximum storage size, number of records loaded per batch,
 * critical section timeout, clean-up age and maximum blob size per row.
 */
@SuppressWarnings({"CloneableClassWithoutClone", "CloneableClassWithoutClone"})
public final class EventStoreConfig {
    // The products are int arithmetic and fit below Integer.MAX_VALUE: 10 * 1024 * 1024 =
    // 10,485,760 storage bytes, 1000*60*60*24*7 = 604,800,000 for the clean-up age (widened to
    // long only after multiplying), and 80 * 1024 = 81,920 blob bytes; the batch size is 200 and
    // the timeout 10,000 ms.
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(1024 * 1024 * 10, 200, 10000, 1000 * 60 * 60 * 24 * 7, 80 * 1024);
    /**
     * The maximum size that the event table is allowed to grow to.
     */
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    /**
     * timeout for entering the critical section
     */
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    /**
     * Maximum blob size per row.
     */
    public final int maxBlobByteSizePerRow;

    // Values are stored as given, with no range checks, so zero or negative values pass through
    // unchanged.
    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventStoreConfig) {
            EventStoreConfig another = (EventStoreConfig) obj;
            // All fields are primitives, so == gives exact value equality.
            return this.maxStorageSizeInBytes == another.maxStorageSizeInBytes
                    && this.loadBatchSize == another.loadBatchSize
                    && this.criticalSectionEnterTimeoutMs == another.criticalSectionEnterTimeoutMs
                    && this.eventCleanUpAge == another.eventCleanUpAge
                    && this.maxBlobByteSizePerRow == another.maxBlobByteSizePerRow;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is xored in and the result is multiplied by 1000003; int overflow simply
        // wraps. This must keep using the same fields as equals.
        int h = 1000003;
        // A long is folded to an int by xoring its high 32 bits into its low 32 bits before the
        // cast.
        h ^= ((int) ((maxStorageSizeInBytes >>> 32) ^ maxStorageSizeInBytes));
        h *= 1000003;
        h ^= loadBatchSize;
        h *= 1000003;
        h ^= criticalSectionEnterTimeoutMs;
        h *= 1000003;
        h ^= ((int) ((eventCleanUpAge >>> 32) ^ eventCleanUpAge));
        h *= 1000003;
        h ^= maxBlobByteSizePerRow;
        return h;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("EventStoreConfig{");
        result.append("maxStorageSizeInBytes=" + maxStorageSizeInBytes);
        result.append(", loadBatchSize=" + loadBatchSize);
        result.append(", criticalSectionEnterTimeoutMs=" + criticalSectionEnterTimeoutMs);
        result.append(", eventCleanUpAge=" + eventCleanUpAge);
        result.append(", maxBlobByteSizePerRow=" + maxBlobByteSizePerRow);
        result.append("}");
        return result.toString();
    }
}
