/*
 * Declares the two steps a collector slot takes part in under its owner's lock: being claimed and
 * being released.
 */
package slots;

import kotlin.coroutines.Continuation;

public abstract class Slot {

    /** Takes this slot for a collector under the owner's lock; false when it is in use. */
    public abstract boolean allocate(SlotOwner owner);

    /** Releases this slot under the owner's lock, returning the continuations to resume. */
    public abstract Continuation[] free(SlotOwner owner);
}
