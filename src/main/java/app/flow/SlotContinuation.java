/*
 * Continuation for PlatformHandler.collect with fields for a label, a result and a FlowSlot. On
 * resume it stores the result, sets label's sign bit and returns the owner's collect called with a
 * null emitter and itself.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import app.flowinternal.FlowSlot;
import app.platform.PlatformHandler;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SlotContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public FlowSlot slot;
    public final PlatformHandler owner;

    public SlotContinuation(PlatformHandler owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
