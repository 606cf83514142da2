// Stand-in for Firebase components Lazy (outside library, not served here).
package components;

import java.util.function.Supplier;

/**
 * Stand-in for Firebase's Lazy: builds its value on the first get() and keeps it.
 */
public final class LazyValue {

    private Supplier supplier;
    private volatile Object value;

    public LazyValue(Supplier supplier) {
        this.supplier = supplier;
    }

    public Object get() {
        Object result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = supplier.get();
                    value = result;
                    supplier = null;
                }
            }
        }
        return result;
    }
}
