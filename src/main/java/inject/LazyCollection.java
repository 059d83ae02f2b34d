/*
 * On the first get, calls each pending provider once, stores the results in a set and clears
 * pending. Later calls return that same set, so providers added afterwards are never called.
 */
package inject;

import java.util.HashSet;
import java.util.Set;
import providers.ValueProvider;

public final class LazyCollection {
    public volatile Set<Object> resolved;
    public final Set<ValueProvider> pending = new HashSet<>();

    public synchronized Set<Object> get() {
        if (resolved == null) {
            resolved = new HashSet<>();
            for (ValueProvider provider : pending) resolved.add(provider.get());
            pending.clear();
        }
        return resolved;
    }
}
