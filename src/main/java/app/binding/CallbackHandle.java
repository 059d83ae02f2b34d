/*
 * Adapts a Kotlin continuation to a callback that takes a Throwable: invoking it resumes the
 * continuation with Unit, whatever cause is passed, including null.
 */
package app.binding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CallbackHandle implements Function1<Throwable, Unit> {
    final Continuation cont;

    public CallbackHandle(Continuation cont) {
        this.cont = cont;
    }

    @Override
    public Unit invoke(Throwable cause) {
        cont.resumeWith(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
