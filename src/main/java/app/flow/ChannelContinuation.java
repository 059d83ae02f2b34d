/*
 * Continuation for ChannelFlow.emitAll with fields for a label, a result and a channel iterator.
 * On resume it stores the result, sets label's sign bit and calls emitAll again with a null first
 * argument and itself.
 */
package app.flow;

import kotlinx.coroutines.channels.ChannelIterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public ChannelIterator iterator;
    public final ChannelFlow owner;

    public ChannelContinuation(ChannelFlow owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emitAll(null, this);
    }
}
