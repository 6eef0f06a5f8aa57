package app.coroutines.core

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Gives [WaiterQueue] its suspending `collect(collector)` for Kotlin callers; a Java method
 * taking a trailing Continuation is not seen as suspend by Kotlin.
 */
public abstract class SuspendCollectOwner : slots.SlotOwner() {

    /** Hands every value to [collector] until the calling coroutine is cancelled. */
    public suspend fun collect(collector: SelectOp): Nothing =
        suspendCoroutineUninterceptedOrReturn { cont -> WaiterQueue.collect(this as WaiterQueue, collector, cont) }
}
