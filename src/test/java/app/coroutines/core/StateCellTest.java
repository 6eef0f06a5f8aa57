/*
 * Checks StateCell.publish with two waiters. On a new value, the cell stores it, the waiter
 * holding a suspended continuation is resumed once and set to none, and an idle waiter stays
 * pending. Publishing an equal value changes no waiter. A later different value moves the already
 * resumed waiter back to pending without resuming it again.
 */
package app.coroutines.core;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;
import org.junit.Test;

public class StateCellTest {

    @Test
    public void publishStoresValueAndWakesWaitersOnce() {
        StateCell cell = new StateCell("a");
        StateWaiter suspended = (StateWaiter) cell.allocateSlot();
        StateWaiter idle = (StateWaiter) cell.allocateSlot();
        AtomicInteger resumes = new AtomicInteger();
        CancellableContinuationImpl cont = new CancellableContinuationImpl(new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { resumes.incrementAndGet(); }
        }, 1);
        cont.getResult(); // now suspended
        // Storing the continuation in the waiter's state makes that waiter look like a collector
        // suspended on its slot.
        StateWaiter.stateUpdater.set(suspended, cont);

        cell.publish("b");
        assertEquals("b", StateCell.stateUpdater.get(cell));
        assertEquals(1, resumes.get());
        assertSame(SpecialValues.none, StateWaiter.stateUpdater.get(suspended));
        assertSame(SpecialValues.pending, StateWaiter.stateUpdater.get(idle));

        cell.publish("b"); // equal: nothing changes
        assertSame(SpecialValues.none, StateWaiter.stateUpdater.get(suspended));
        assertEquals(2, cell.version);

        cell.publish("c");
        // The count stays 1: the waiter no longer holds a continuation, so the new value only
        // marks it pending.
        assertEquals(1, resumes.get());
        assertSame(SpecialValues.pending, StateWaiter.stateUpdater.get(suspended));
    }
}
