/*
 * Keeps what collect needs across a suspension (queue, operation, node, job, last result and
 * flags) in mutable fields, tied to one fixed owner queue.
 */
package app.coroutines.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.Job;

import kotlin.coroutines.Continuation;

/**
 * Suspension state of {@link WaiterQueue#collect}; a resumed result re-enters collect.
 */
public final class SelectContinuation extends ContinuationImpl {
    public WaiterQueue queue;

    public SelectOp op;

    public SuspendedNode node;

    public Job job;

    public Object result;

    public int flags;

    public final WaiterQueue owner;

    public SelectContinuation(WaiterQueue waiterQueue, Continuation completion) {
        super(completion);
        this.owner = waiterQueue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set on top of whatever flags already hold before collect is re-entered.
        flags |= Integer.MIN_VALUE;

        WaiterQueue.collect(owner, null, this);
        // The value collect returns is dropped; this always reports suspension to its caller.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
