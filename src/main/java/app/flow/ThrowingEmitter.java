/*
 * emit ignores its element and continuation. sneakyThrow relies on the erased cast to T, so a
 * checked throwable escapes unchanged with no throws clause.
 */
package app.flow;

import kotlin.coroutines.Continuation;

/**
 * Emitter that rethrows the stored throwable on every emission.
 */
public final class ThrowingEmitter implements Emitter {
    public final Throwable value;

    public ThrowingEmitter(Throwable value) {
        this.value = value;
    }

    @Override
    public final Object emit(Object element, Continuation continuation) {
        throw sneakyThrow(this.value);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
