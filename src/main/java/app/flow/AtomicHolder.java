/*
 * Wraps one AtomicReference that starts out null; the final field never refers to another
 * reference.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicHolder {
    public final AtomicReference holder;

    public AtomicHolder() {
        this.holder = new AtomicReference<>(null);
    }
}
