/*
 * Per-observer slot for StateCell whose atomic state is null when free, none when idle, pending
 * when an update waits, or else a suspended continuation.
 */
package app.coroutines.core;

import kotlin.coroutines.Continuation;
import slots.Slot;
import slots.SlotConstants;
import slots.SlotOwner;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateWaiter extends Slot {

    private volatile Object _state;

    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(StateWaiter.class, Object.class, "_state");

    public StateWaiter() {
    }

    @Override
    public final boolean allocate(SlotOwner owner) {
        // A non-null state means the slot is already taken.
        if (stateUpdater.get(this) != null) {
            return false;
        }

        StateWaiter.stateUpdater.set(this, SpecialValues.none);

        return true;
    }

    @Override
    public final Continuation[] free(SlotOwner owner) {
        StateWaiter.stateUpdater.set(this, null);
        // Freeing resumes nobody.
        return SlotConstants.EMPTY_RESUMES;
    }
}
