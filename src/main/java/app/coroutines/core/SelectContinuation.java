package app.coroutines.core;

import continuations.ContinuationCallback;
import intrinsics.CoroutineSuspended;
import jobs.Job;

/**
 * Suspension state of {@link WaiterQueue#collect}; a resumed result re-enters collect.
 */
public final class SelectContinuation extends ContinuationCallback {
    public WaiterQueue queue;

    public SelectOp op;

    public SuspendedNode node;

    public Job job;

    public Object result;

    public int flags;

    public final WaiterQueue owner;

    public SelectContinuation(WaiterQueue waiterQueue, ContinuationCallback completion) {
        super(completion);
        this.owner = waiterQueue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The high bit marks a resumption, so collect continues from its saved state.
        flags |= Integer.MIN_VALUE;

        // Whatever collect returns here, this step always reports suspended.
        WaiterQueue.collect(owner, null, this);
        return CoroutineSuspended.COROUTINE_SUSPENDED;
    }
}
