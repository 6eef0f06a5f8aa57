/*
 * Pairs a suspended continuation and its value with a numbered slot in a WaiterQueue buffer;
 * disposing it removes that pending entry while holding the queue's lock.
 */
package app.coroutines.core;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DisposableHandle;
import kotlin.jvm.internal.Intrinsics;

public final class ResumeTask implements DisposableHandle {

    public final WaiterQueue owner;

    public final long index;
    public final Object value;

    public final CancellableContinuation cont;

    public ResumeTask(WaiterQueue waiterQueue, long index, Object value, CancellableContinuation cont) {
        owner = waiterQueue;
        this.index = index;
        this.value = value;
        this.cont = cont;
    }

    // Clears this task's buffer slot if it still holds this task.
    @Override
    public final void dispose() {
        WaiterQueue queue = owner;
        synchronized (queue) {
            // Indices below head have already been consumed, so there is nothing left to clear.
            if (index < queue.head()) {
                return;
            }
            Object[] buffer = queue.buffer;
            Intrinsics.checkNotNull(buffer);
            // If another object now occupies the slot, this task no longer owns it and leaves it
            // alone.
            if (buffer[(int) index & (buffer.length - 1)] != this) {
                return;
            }
            SpecialValues.setSlot(buffer, index, SpecialValues.noValue);
            queue.cleanupTail();
        }
    }
}
