// Stand-in for a library internal (data transport event store): the store's limits.
package eventstore;

public final class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig(604800000L);

    public final long maxEventAge;

    public StoreConfig(long maxEventAge) {
        this.maxEventAge = maxEventAge;
    }
}
