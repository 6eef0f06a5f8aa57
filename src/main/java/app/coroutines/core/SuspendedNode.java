/*
 * Collector slot of a WaiterQueue that records the buffer index it reads next and its suspended
 * continuation; a resumeIndex of -1 marks it free.
 */
package app.coroutines.core;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuation;
import slots.Slot;
import slots.SlotOwner;

public final class SuspendedNode extends Slot {
    public long resumeIndex = -1;
    public CancellableContinuation cont;

    @Override
    public final boolean allocate(SlotOwner owner) {
        WaiterQueue waiterQueue = (WaiterQueue) owner;
        if (resumeIndex >= 0) {
            return false;
        }

        // A new collector starts at the queue's replayIndex and lowers minCollectorIndex if that
        // index is smaller.
        long index = waiterQueue.replayIndex;
        if (index < waiterQueue.minCollectorIndex) {
            waiterQueue.minCollectorIndex = index;
        }

        resumeIndex = index;
        return true;
    }

    @Override
    public final Continuation[] free(SlotOwner owner) {
        WaiterQueue waiterQueue = (WaiterQueue) owner;

        long index = resumeIndex;
        resumeIndex = -1;
        cont = null;

        // The released index goes to the queue, and whatever continuations it yields are returned.
        return waiterQueue.updateCollectorIndex(index);
    }
}
