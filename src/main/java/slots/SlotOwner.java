/*
 * Hands out reusable collector slots from a growable array and takes them back, both under the
 * owner's monitor. allocateSlot scans round-robin from nextIndex, creating missing slots as it
 * goes and asking each slot to claim itself, then counts the new collector. freeSlot uncounts one,
 * lets the slot release itself, and resumes the continuations it returns.
 */
package slots;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class SlotOwner {

    /** Collector slots, created lazily; grows by doubling. */
    public Slot[] slots;

    /**
     * Number of slots currently claimed; when it reaches the array length, the next allocation
     * grows the array first.
     */
    public int nCollectors;

    /**
     * Where the next scan starts, one past the slot last handed out, wrapping to 0 at the end of
     * the array.
     */
    public int nextIndex;

    public abstract Slot createSlot();

    public abstract Slot[] createSlotArray();

    public final Slot allocateSlot() {
        synchronized (this) {
            Slot[] current = slots;
            if (current == null) {
                current = createSlotArray();
                slots = current;
            } else if (nCollectors >= current.length) {
                // When every slot is claimed the array doubles, e.g. 2 full slots become 4: the
                // two old slots are copied and the two new places stay null until a scan creates
                // them.
                current = Arrays.copyOf(current, current.length * 2);
                slots = current;
            }
            int index = nextIndex;
            Slot slot;
            while (true) {
                slot = current[index];
                if (slot == null) {
                    slot = createSlot();
                    current[index] = slot;
                }
                index++;
                if (index >= current.length) {
                    index = 0;
                }
                if (slot.allocate(this)) {
                    break;
                }
            }
            nextIndex = index;
            nCollectors++;
            return slot;
        }
    }

    public final void freeSlot(Slot slot) {
        Continuation[] resumes;
        synchronized (this) {
            nCollectors--;
            if (nCollectors == 0) {
                // With no collectors left, the next scan starts again from slot 0.
                nextIndex = 0;
            }
            resumes = slot.free(this);
        }
        // Resuming happens after the synchronized block, so resumed code never runs while this
        // owner's lock is held.
        for (Continuation cont : resumes) {
            if (cont != null) {
                cont.resumeWith(Unit.INSTANCE);
            }
        }
    }
}
