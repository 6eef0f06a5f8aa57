/*
 * Implements a broadcast queue over one ring buffer addressed by ever-growing long indices, with
 * all state guarded by this object's monitor. Emitters call tryEmit, or tryPerform when they may
 * wait; tryPerform appends a ResumeTask when the buffer is full. Each collector owns a
 * SuspendedNode whose resumeIndex is its read position, and collect loops tryTakeValue and
 * awaitValue on it, handing each value to its SelectOp. When the slowest collector advances,
 * updateCollectorIndex recomputes the indices, moves waiting emitters' values into the freed room
 * and reports which continuations to wake. Other coroutines' continuations are gathered under the
 * lock and resumed by resumeAll after it is released.
 */
package app.coroutines.core;

import java.util.Arrays;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CancellableContinuationKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import slots.Slot;
import slots.SlotConstants;

/**
 * A shared flow with SUSPEND overflow (kotlinx SharedFlowImpl). The buffer holds, from head:
 * values (bufferSize of them, the last ones up to replay being the replay cache), then the
 * ResumeTasks of suspended emitters (queueSize of them).
 */
public final class WaiterQueue extends SuspendCollectOwner implements SelectOp {

    /**
     * Number of newest values a collector that starts now receives first; with no collectors, only
     * this many values are kept.
     */
    public final int replay;
    /**
     * Most values the buffer holds, replay cache included, before tryEmitLocked refuses a value
     * and the emitter has to queue.
     */
    public final int bufferCapacity;

    /** Ring buffer, length a power of two, indexed by masking (see SpecialValues.setSlot). */
    public Object[] buffer;

    /** The index a new collector starts from. */
    public long replayIndex;

    /** The lowest index any collector still needs; equals replayIndex without collectors. */
    public long minCollectorIndex;

    public int bufferSize;
    public int queueSize;

    public WaiterQueue(int replay, int bufferCapacity) {
        this.replay = replay;
        this.bufferCapacity = bufferCapacity;
    }

    /**
     * Oldest slot still kept: nothing is needed below both the replay start and the slowest
     * collector. For example, replayIndex 7 and minCollectorIndex 5 give head 5.
     */
    public final long head() {
        return Math.min(minCollectorIndex, replayIndex);
    }

    /**
     * Counts the values from replayIndex to the buffer end. For example, head 5, bufferSize 4 and
     * replayIndex 7 give 2.
     */
    private int replaySize() {
        return (int) (head() + bufferSize - replayIndex);
    }

    private long bufferEndIndex() {
        return head() + bufferSize;
    }

    private long queueEndIndex() {
        return head() + bufferSize + queueSize;
    }

    /**
     * Maps a long index to an array position by masking, which needs a power-of-two length;
     * enqueue keeps that by starting at 2 and doubling.
     */
    private static Object getSlot(Object[] buffer, long index) {
        return buffer[(int) index & (buffer.length - 1)];
    }

    @Override
    public final Slot createSlot() {
        return new SuspendedNode();
    }

    @Override
    public final Slot[] createSlotArray() {
        return new SuspendedNode[2];
    }

    /**
     * Runs collector on every value from the collector's start index on; never returns
     * normally. A null collector with a resumed SelectContinuation continues a suspended call.
     */
    public static final Object collect(WaiterQueue queue, SelectOp collector, Continuation continuation) {
        SelectContinuation state;
        // A SelectContinuation with the sign bit of flags set is being resumed, so the bit is
        // cleared and its saved queue, op, node and job are used below. Any other continuation
        // starts a fresh call, wrapped in a new SelectContinuation.
        if (continuation instanceof SelectContinuation
                && (((SelectContinuation) continuation).flags & Integer.MIN_VALUE) != 0) {
            state = (SelectContinuation) continuation;
            state.flags -= Integer.MIN_VALUE;
        } else {
            state = new SelectContinuation(queue, continuation);
        }
        Object result = state.result;
        SelectOp op;
        SuspendedNode node;
        Job job;
        // flags 0: first call; 1: resumed after awaiting a value; 2: resumed after op.tryPerform
        if (state.flags == 0) {
            ResultKt.throwOnFailure(result);
            op = collector;
            // A fresh call reads the Job for the cancellation checks and takes a slot. The slot
            // registers this collector, so its read position holds back minCollectorIndex.
            job = (Job) state.getContext().get(Job.Key);
            node = (SuspendedNode) queue.allocateSlot();
        } else if (state.flags == 1 || state.flags == 2) {
            queue = state.queue;
            op = state.op;
            node = state.node;
            job = state.job;
        } else {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        try {
            // On resumption this rethrows a failure delivered to the continuation, such as
            // cancellation while waiting; the catch below then frees the slot.
            ResultKt.throwOnFailure(result);
            while (true) {
                Object value;
                while ((value = queue.tryTakeValue(node)) == SpecialValues.noValue) {
                    // The locals are saved and flags is set to 1 before waiting, so a later resume
                    // re-enters this loop with the same node. If awaitValue finds a value already
                    // there, it returns without suspending and the loop tries again.
                    state.queue = queue;
                    state.op = op;
                    state.node = node;
                    state.job = job;
                    state.flags = 1;
                    if (queue.awaitValue(node, state) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return CoroutineSingletons.COROUTINE_SUSPENDED;
                    }
                }
                // Checked between values, so a cancelled collector stops even when neither waiting
                // nor op suspends.
                if (job != null) {
                    JobKt.ensureActive(job);
                }
                // flags 2 marks a suspension inside op.tryPerform; on resume the loop goes on to
                // the next value.
                state.queue = queue;
                state.op = op;
                state.node = node;
                state.job = job;
                state.flags = 2;
                if (op.tryPerform(value, state) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            }
        } catch (Throwable failure) {
            // Any failure, cancellation included, releases the slot so this collector stops
            // holding back minCollectorIndex; returns on suspension keep the slot.
            queue.freeSlot(node);
            throw failure;
        }
    }

    /** Emits without suspending; false when the buffer is full and a collector is behind. */
    public final boolean tryEmit(Object value) {
        Continuation[] resumes = SlotConstants.EMPTY_RESUMES;
        boolean emitted;
        // The emit and the search for collectors that can now proceed share one locked section.
        // Their continuations are resumed after it, so resumed code never runs while this monitor
        // is held.
        synchronized (this) {
            emitted = tryEmitLocked(value);
            if (emitted) {
                resumes = findSlotsToResume(resumes);
            }
        }
        resumeAll(resumes);
        return emitted;
    }

    /** Emits, suspending as a queued ResumeTask while the buffer is full. */
    @Override
    public final Object tryPerform(Object value, ContinuationImpl continuation) {
        // Fast path that needs no continuation.
        if (tryEmit(value)) {
            return Unit.INSTANCE;
        }
        CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cont.initCancellability();
        Continuation[] resumes = SlotConstants.EMPTY_RESUMES;
        ResumeTask task = null;
        synchronized (this) {
            // Re-check under the lock: a collector may have made room.
            if (tryEmitLocked(value)) {
                // Resumed at once, so getResult below reports completion and the caller does not
                // suspend.
                cont.resumeWith(Unit.INSTANCE);
                resumes = findSlotsToResume(resumes);
            } else {
                // The task takes the queue end, the index just after all values and earlier tasks.
                task = new ResumeTask(this, head() + bufferSize + queueSize, value, cont);
                enqueue(task);
                queueSize++;
                // Without a buffer a waiting collector takes the value straight from the task.
                if (bufferCapacity == 0) {
                    resumes = findSlotsToResume(resumes);
                }
            }
        }
        if (task != null) {
            // Registered outside the lock; if cont is cancelled, the task is disposed.
            CancellableContinuationKt.disposeOnCancellation(cont, task);
        }
        resumeAll(resumes);
        // COROUTINE_SUSPENDED while the task waits; a completed result maps to Unit.
        Object result = cont.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * Appends value if there is room; the caller holds the lock. Example: replay 1, bufferCapacity
     * 1, and one collector still at index 0 where the only value sits. Then bufferSize 1 >= 1 and
     * minCollectorIndex 0 <= replayIndex 0, so it returns false.
     */
    private boolean tryEmitLocked(Object value) {
        if (nCollectors == 0) {
            // Without collectors only the replay cache keeps values.
            if (replay == 0) {
                return true;
            }
            enqueue(value);
            bufferSize++;
            if (bufferSize > replay) {
                dropOldest();
            }
            // Keeps head at replayIndex. Trace with replay 2: A and B sit at 0 and 1, C goes to 2
            // and drops A, replayIndex becomes 1, and minCollectorIndex becomes 1 + 2 = 3.
            minCollectorIndex = head() + bufferSize;
            return true;
        }
        if (bufferSize >= bufferCapacity && minCollectorIndex <= replayIndex) {
            return false;
        }
        enqueue(value);
        bufferSize++;
        // Only replay values sit before minCollectorIndex here, so the oldest may go.
        if (bufferSize > bufferCapacity) {
            dropOldest();
        }
        // One step of replayIndex suffices, since each call adds only one value; updateBuffer also
        // clears slots below the new head.
        if (replaySize() > replay) {
            updateBuffer(replayIndex + 1, minCollectorIndex, bufferEndIndex(), queueEndIndex());
        }
        return true;
    }

    private void dropOldest() {
        SpecialValues.setSlot(buffer, head(), null);
        bufferSize--;
        // head() reads only the indices, so it still names the dropped slot; replayIndex is raised
        // past it so that slot no longer counts as replay cache.
        long newHead = head() + 1;
        if (replayIndex < newHead) {
            replayIndex = newHead;
        }
    }

    /**
     * Writes item just after the last value or task. Callers raise bufferSize or queueSize
     * afterwards, so size here does not yet include it.
     */
    private void enqueue(Object item) {
        int size = bufferSize + queueSize;
        Object[] current = buffer;
        if (current == null) {
            // Created lazily at the smallest power of two.
            current = new Object[2];
            buffer = current;
        } else if (size >= current.length) {
            Object[] grown = new Object[current.length * 2];
            long head = head();
            for (int i = 0; i < size; i++) {
                SpecialValues.setSlot(grown, head + i, getSlot(current, head + i));
            }
            current = grown;
            buffer = current;
        }
        SpecialValues.setSlot(current, head() + size, item);
    }

    /**
     * A collector moved on from oldIndex or left. Recomputes minCollectorIndex and moves as many
     * queued emitters into the freed buffer room as fit; returns their continuations (and those
     * of collectors that now have a value) to resume outside the lock.
     */
    public final Continuation[] updateCollectorIndex(long oldIndex) {
        // The caller must hold the lock, as tryTakeValue does. A collector leaving an index above
        // the minimum cannot raise the minimum.
        if (oldIndex > minCollectorIndex) {
            return SlotConstants.EMPTY_RESUMES;
        }
        // The scan starts from the buffer end, one more when there is no buffer and an emitter
        // waits, since a collector may take that task directly. It then lowers to the smallest
        // active read position; negative resumeIndex values are skipped.
        long head = head();
        long newMinCollectorIndex = head + bufferSize;
        if (bufferCapacity == 0 && queueSize > 0) {
            newMinCollectorIndex++;
        }
        if (slots != null) {
            for (Slot slot : slots) {
                if (slot != null) {
                    long index = ((SuspendedNode) slot).resumeIndex;
                    if (index >= 0 && index < newMinCollectorIndex) {
                        newMinCollectorIndex = index;
                    }
                }
            }
        }
        // If the minimum did not rise, no room was freed.
        if (newMinCollectorIndex <= minCollectorIndex) {
            return SlotConstants.EMPTY_RESUMES;
        }
        long newBufferEndIndex = bufferEndIndex();
        // Room for queued emitters is the capacity minus the values collectors still need.
        // Example: bufferCapacity 2, buffer end 10, new minimum 9 and three queued give min(3, 2 -
        // 1) = 1. With no collectors, every queued emitter is released.
        int maxResumeCount = nCollectors > 0
                ? Math.min(queueSize, bufferCapacity - (int) (newBufferEndIndex - newMinCollectorIndex))
                : queueSize;
        Continuation[] resumes = SlotConstants.EMPTY_RESUMES;
        long newQueueEndIndex = newBufferEndIndex + queueSize;
        if (maxResumeCount > 0) {
            resumes = new Continuation[maxResumeCount];
            int resumeCount = 0;
            Object[] buffer = this.buffer;
            // Walks the queue, skipping cancelled noValue entries and moving each live task's
            // value to the buffer end.
            for (long index = newBufferEndIndex; index < newQueueEndIndex; index++) {
                Object item = getSlot(buffer, index);
                if (item != SpecialValues.noValue) {
                    ResumeTask task = (ResumeTask) item;
                    // Fewer than maxResumeCount tasks may be found when some were cancelled; the
                    // null entries left over are skipped by resumeAll.
                    resumes[resumeCount++] = task.cont;
                    // noValue is written before the value because index may equal
                    // newBufferEndIndex; the opposite order would erase the moved value.
                    SpecialValues.setSlot(buffer, index, SpecialValues.noValue);
                    SpecialValues.setSlot(buffer, newBufferEndIndex, task.value);
                    newBufferEndIndex++;
                    if (resumeCount >= maxResumeCount) {
                        break;
                    }
                }
            }
        }
        // Measured from the old head, since updateBuffer derives the new head from the new
        // indices.
        int newBufferSize = (int) (newBufferEndIndex - head);
        if (nCollectors == 0) {
            newMinCollectorIndex = newBufferEndIndex;
        }
        // Keeps at most replay values in the cache and never moves replayIndex back. For example,
        // replay 2, head 5 and buffer end 9 give at least 7.
        long newReplayIndex = Math.max(replayIndex, newBufferEndIndex - Math.min(replay, newBufferSize));
        // Without a buffer, skip a cancelled emitter at the replay index.
        if (bufferCapacity == 0 && newReplayIndex < newQueueEndIndex
                && getSlot(buffer, newReplayIndex) == SpecialValues.noValue) {
            newBufferEndIndex++;
            newReplayIndex++;
        }
        updateBuffer(newReplayIndex, newMinCollectorIndex, newBufferEndIndex, newQueueEndIndex);
        cleanupTail();
        // Moved values may let waiting collectors proceed, so those collectors are appended after
        // the released emitters.
        if (resumes.length != 0) {
            resumes = findSlotsToResume(resumes);
        }
        return resumes;
    }

    private void updateBuffer(long newReplayIndex, long newMinCollectorIndex, long newBufferEndIndex,
                              long newQueueEndIndex) {
        long newHead = Math.min(newMinCollectorIndex, newReplayIndex);
        // Slots below the new head are cleared first, while head() still reads the old indices.
        // bufferSize is then counted from the new head, and queueSize spans the new buffer end to
        // the queue end.
        for (long index = head(); index < newHead; index++) {
            SpecialValues.setSlot(buffer, index, null);
        }
        replayIndex = newReplayIndex;
        minCollectorIndex = newMinCollectorIndex;
        bufferSize = (int) (newBufferEndIndex - newHead);
        queueSize = (int) (newQueueEndIndex - newBufferEndIndex);
    }

    /** Drops cancelled emitters (noValue) from the tail of the queue. */
    public final void cleanupTail() {
        if (bufferCapacity == 0 && queueSize <= 1) {
            return;
        }
        Object[] buffer = this.buffer;
        // Pops noValue entries from the end, clearing each slot, and stops at the first live task
        // or an empty queue.
        while (queueSize > 0 && getSlot(buffer, head() + bufferSize + queueSize - 1) == SpecialValues.noValue) {
            queueSize--;
            SpecialValues.setSlot(buffer, head() + bufferSize + queueSize, null);
        }
    }

    /** The value at node's index, moving node past it; noValue when none is there yet. */
    private Object tryTakeValue(SuspendedNode node) {
        Continuation[] resumes = SlotConstants.EMPTY_RESUMES;
        Object value;
        synchronized (this) {
            long index = tryPeekLocked(node);
            if (index < 0) {
                value = SpecialValues.noValue;
            } else {
                long oldIndex = node.resumeIndex;
                Object item = getSlot(buffer, index);
                // With no buffer the item may be a queued ResumeTask, whose value is read
                // directly.
                value = item instanceof ResumeTask ? ((ResumeTask) item).value : item;
                // The node advances before updateCollectorIndex so that call sees the new
                // position; the continuations it returns are resumed after the lock.
                node.resumeIndex = index + 1;
                resumes = updateCollectorIndex(oldIndex);
            }
        }
        resumeAll(resumes);
        return value;
    }

    private long tryPeekLocked(SuspendedNode node) {
        // Returns the index to read, or -1 when nothing is ready.
        long index = node.resumeIndex;
        if (index < bufferEndIndex()) {
            return index;
        }
        if (bufferCapacity > 0) {
            return -1L;
        }
        // Without a buffer, meet the first queued emitter only.
        if (index > head() || queueSize == 0) {
            return -1L;
        }
        return index;
    }

    private Object awaitValue(SuspendedNode node, Continuation continuation) {
        CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cont.initCancellability();
        // The check and the registration share the lock with emitters. A value arriving after
        // tryTakeValue is either seen here, resuming cont at once, or later finds node.cont in
        // findSlotsToResume.
        synchronized (this) {
            if (tryPeekLocked(node) < 0) {
                node.cont = cont;
            } else {
                cont.resumeWith(Unit.INSTANCE);
            }
        }
        return cont.getResult();
    }

    private Continuation[] findSlotsToResume(Continuation[] resumesIn) {
        Continuation[] resumes = resumesIn;
        // New entries are appended after all of resumesIn, including any null tail.
        int resumeCount = resumesIn.length;
        if (nCollectors == 0 || slots == null) {
            return resumes;
        }
        for (Slot slot : slots) {
            if (slot == null) {
                continue;
            }
            SuspendedNode node = (SuspendedNode) slot;
            if (node.cont == null || tryPeekLocked(node) < 0) {
                continue;
            }
            // Grows by doubling, and to at least 2, since the incoming array may be empty.
            if (resumeCount >= resumes.length) {
                resumes = Arrays.copyOf(resumes, Math.max(2, 2 * resumes.length));
            }
            resumes[resumeCount++] = node.cont;
            // Cleared so a collector is resumed only once per wait.
            node.cont = null;
        }
        return resumes;
    }

    /**
     * Null entries come from unfilled array tails and are skipped.
     */
    private static void resumeAll(Continuation[] resumes) {
        for (Continuation cont : resumes) {
            if (cont != null) {
                cont.resumeWith(Unit.INSTANCE);
            }
        }
    }
}
