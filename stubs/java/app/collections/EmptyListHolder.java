// Stand-in for Kotlin EmptyList (outside library, not served here).
package app.collections;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Kotlin's EmptyList: the shared empty, read-only list.
 */
public final class EmptyListHolder {

    public static final List INSTANCE = Collections.emptyList();
}
