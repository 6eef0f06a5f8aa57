/*
 * Tests WaiterQueue with real coroutines. Collectors are launched through collect with a SelectOp
 * that either records values or stalls. Emitters use tryEmit, or the suspending tryPerform through
 * collectEmit. Most coroutines run Unconfined, so each runs in the calling thread until it
 * suspends, and the test can assert right after a call. fullQueue builds a queue whose single
 * buffer place is taken and whose collector is stalled in its op; the full-queue cases start from
 * there.
 */
package app.coroutines.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.*;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.*;
import org.junit.Test;

public class WaiterQueueTest {

    static Job launch(CoroutineContext context, kotlin.jvm.functions.Function2<CoroutineScope, Continuation<? super Unit>, Object> block) {
        // Starts block in the global scope with the default start and returns its Job, so a test
        // can cancel it or check its state.
        return BuildersKt.launch(GlobalScope.INSTANCE, context, CoroutineStart.DEFAULT, block);
    }

    static Job collect(WaiterQueue queue, SelectOp op) {
        // Unconfined runs the collector in the test thread until it first suspends, so by the time
        // collect returns it already holds a slot.
        return launch(Dispatchers.getUnconfined(), (scope, cont) -> queue.collect(op, cont));
    }

    static SelectOp recorder(List<Object> seen) {
        // Records each value and returns Unit, so the collector never suspends inside its op.
        return (value, cont) -> { seen.add(value); return Unit.INSTANCE; };
    }

    @Test
    public void idleCollectorsSuspendAndGetEveryValueInOrder() {
        WaiterQueue queue = new WaiterQueue(0, 4);
        List<Object> first = new ArrayList<>(), second = new ArrayList<>();
        Job a = collect(queue, recorder(first)), b = collect(queue, recorder(second));
        assertNotNull(((SuspendedNode) queue.slots[0]).cont); // nothing yet: suspended
        assertTrue(queue.tryEmit(1));
        // The value reaches the collector before tryEmit returns.
        assertEquals(List.of(1), first);
        assertTrue(queue.tryEmit(2) && queue.tryEmit(3));
        assertEquals(List.of(1, 2, 3), first);
        assertEquals(List.of(1, 2, 3), second);
        // Cancelling ends the global-scope coroutines, which would otherwise outlive the test.
        a.cancel(null); b.cancel(null);
    }

    @Test
    public void cancelledCollectorFreesItsSlotForTheNext() {
        WaiterQueue queue = new WaiterQueue(0, 4);
        collect(queue, recorder(new ArrayList<>())).cancel(null);
        assertEquals(0, queue.nCollectors);
        SuspendedNode node = (SuspendedNode) queue.slots[0];
        // The freed node stays in the array, marked with resumeIndex -1.
        assertEquals(-1L, node.resumeIndex);
        List<Object> seen = new ArrayList<>();
        Job next = collect(queue, recorder(seen));
        // The next collector gets that same node at index 0, and no second slot is created.
        assertSame(node, queue.slots[0]);
        assertNull(queue.slots[1]);
        queue.tryEmit("x");
        assertEquals(List.of("x"), seen);
        next.cancel(null);
    }

    @Test
    public void collectorIsResumedOnItsOwnDispatcher() throws Exception {
        List<Thread> made = new CopyOnWriteArrayList<>();
        // The thread factory records the executor's only thread, so the thread the op ran on can
        // be compared with it.
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r); made.add(t); return t; });
        WaiterQueue queue = new WaiterQueue(0, 4);
        BlockingQueue<Thread> threads = new LinkedBlockingQueue<>();
        CountDownLatch started = new CountDownLatch(1);
        Job job = launch(ExecutorsKt.from(executor),
                (scope, cont) -> { started.countDown(); return queue.collect((v, c) -> { threads.add(Thread.currentThread()); return Unit.INSTANCE; }, cont); });
        // The collector runs on another thread, so the test polls until it holds slot 0 with a
        // stored continuation and is waiting when the value is emitted.
        started.await();
        while (queue.nCollectors == 0 || ((SuspendedNode) queue.slots[0]).cont == null) Thread.sleep(5);
        queue.tryEmit(1);
        // The op ran on the executor's thread, not the test thread that called tryEmit. The test
        // waits at most 5 seconds.
        assertSame(made.get(0), threads.poll(5, TimeUnit.SECONDS));
        job.cancel(null);
        executor.shutdown();
    }

    // replay 0, capacity 1: a collector stuck in its op on value 1, value 2 buffered => full.
    static WaiterQueue fullQueue(List<Object> seen, List<Continuation> stuck) {
        WaiterQueue queue = new WaiterQueue(0, 1);
        // The op keeps its continuation and suspends, so the collector stays busy with value 1 and
        // value 2 can only wait in the buffer.
        collect(queue, (value, cont) -> { seen.add(value); stuck.add(cont); return CoroutineSingletons.COROUTINE_SUSPENDED; });
        // Value 1 goes straight to the collector and value 2 takes the single buffer place.
        assertTrue(queue.tryEmit(1) && queue.tryEmit(2));
        return queue;
    }

    @Test
    public void kAnswersFalseWhenFull() {
        WaiterQueue queue = fullQueue(new ArrayList<>(), new ArrayList<>());
        // With that place taken, tryEmit refuses at once instead of waiting, and the buffer still
        // counts just one value.
        assertFalse(queue.tryEmit(3));
        assertEquals(1, queue.bufferSize);
    }

    @Test
    public void suspendedEmitWaitsAsResumeTaskUntilCollectorTakesValue() {
        List<Object> seen = new ArrayList<>();
        List<Continuation> stuck = new ArrayList<>();
        WaiterQueue queue = fullQueue(seen, stuck);
        Job emitter = collectEmit(queue, 3);
        assertTrue(emitter.isActive());
        // Value 3 is the third item, index 2; 2 & 1 gives array position 0, which holds a
        // ResumeTask for the waiting emitter rather than the bare value.
        assertTrue(queue.buffer[2 & 1] instanceof ResumeTask);
        stuck.get(0).resumeWith(Unit.INSTANCE); // collector finishes value 1 and takes 2
        // Taking value 2 frees the buffer place, so the emitter's value moves in and the emitter
        // completes without being cancelled.
        assertTrue(emitter.isCompleted() && !emitter.isCancelled());
        // Finishing value 2 lets the collector take value 3, so all three arrive in order.
        stuck.get(1).resumeWith(Unit.INSTANCE);
        assertEquals(List.of(1, 2, 3), seen);
    }

    @Test
    public void cancelledEmitterClearsItsSlot() {
        List<Object> seen = new ArrayList<>();
        List<Continuation> stuck = new ArrayList<>();
        WaiterQueue queue = fullQueue(seen, stuck);
        collectEmit(queue, 3).cancel(null);
        // Cancelling the emitter removes its queued entry: the queue size drops to 0 and its array
        // position is cleared.
        assertEquals(0, queue.queueSize);
        assertNull(queue.buffer[2 & 1]);
        stuck.get(0).resumeWith(Unit.INSTANCE);
        assertEquals(List.of(1, 2), seen);
        assertEquals(2, stuck.size()); // 3 never arrives
    }

    static Job collectEmit(WaiterQueue queue, Object value) {
        // The ContinuationImpl wraps the coroutine's continuation to give tryPerform a
        // continuation of its own. When resumed, it rethrows a failed result and passes any other
        // result on.
        return launch(Dispatchers.getUnconfined(), (scope, cont) -> queue.tryPerform(value, new ContinuationImpl((Continuation) cont) {
            @Override
            protected Object invokeSuspend(Object result) {
                kotlin.ResultKt.throwOnFailure(result);
                return result;
            }
        }));
    }
}
