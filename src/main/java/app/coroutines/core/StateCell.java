/*
 * Holds one current value and wakes observer slots when it changes. publish stores the value under
 * this object's lock and, if it differs, walks the StateWaiter array outside the lock, resuming
 * each suspended continuation or marking idle waiters pending. An even or odd version counter lets
 * one thread notify at a time; a concurrent publisher only bumps the counter, and the notifier
 * repeats its pass until no further change arrived.
 */
package app.coroutines.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CancellableContinuation;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import slots.Slot;
import slots.SlotConstants;
import slots.SlotOwner;
import symbols.Symbol;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateCell extends SlotOwner implements StateObserver {

    private volatile Object _state;

    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(StateCell.class, Object.class, "_state");

    /**
     * Even when no notification is running, odd while one is; publish reads and writes it only
     * under this object's lock.
     */
    public int version;

    public StateCell(Object initialState) {
        _state = initialState;
    }

    @Override
    public final Object tryPerform(Object value, ContinuationImpl continuation) {
        publish(value);
        return Unit.INSTANCE;
    }

    @Override
    public final Slot createSlot() {
        return new StateWaiter();
    }

    @Override
    public final Slot[] createSlotArray() {
        return new StateWaiter[2];
    }

    public final void publish(Object data) {
        if (data == null) {
            data = SlotConstants.NULL_VALUE;
        }

        int observedVersion;
        Object[] observers;

        synchronized (StateCell.this) {
            // An equal value (by equals) leaves the state and the waiters untouched.
            if (!Intrinsics.areEqual(stateUpdater.get(this), data)) {
                stateUpdater.set(this, data);

                observedVersion = version;
                // an odd version means another thread is already notifying the observers
                if ((observedVersion & 1) == 0) {
                    observedVersion++;
                    version = observedVersion;

                    // Snapshot of the waiter array taken under the lock and walked after releasing
                    // it.
                    observers = this.slots;
                } else {
                    // Adding two keeps the version odd but different, which makes the running
                    // notifier do another pass.
                    version = observedVersion + 2;
                    return;
                }
            } else {
                return;
            }
        }

        while (true) {
            StateWaiter[] waiters = (StateWaiter[]) observers;
            if (waiters != null) {
                for (StateWaiter waiter : waiters) {
                    if (waiter != null) {

                        Object current;
                        observe:
                        while (true) {
                            AtomicReferenceFieldUpdater updater = StateWaiter.stateUpdater;
                            current = updater.get(waiter);
                            // Null means the slot is free.
                            if (current == null) {
                                break;
                            }

                            Symbol pending = SpecialValues.pending;
                            // Already pending from an earlier update, so nothing more to record.
                            if (current == pending) {
                                break;
                            }

                            Symbol none = SpecialValues.none;

                            // No suspended collector, so the waiter is marked pending instead of
                            // being resumed.
                            if (current == none) {
                                do {
                                    if (updater.compareAndSet(waiter, current, pending)) {
                                        break observe;
                                    }

                                } while (updater.get(waiter) == current);
                                // The state changed between reads, so the new value is classified
                                // again.
                                continue;
                            }

                            // Otherwise it holds a suspended continuation; swapping in none first
                            // means only the thread whose CAS wins resumes it.
                            do {
                                if (updater.compareAndSet(waiter, current, none)) {
                                    CancellableContinuation cont = (CancellableContinuation) current;
                                    cont.resumeWith(Unit.INSTANCE);
                                    break observe;
                                }
                            } while (updater.get(waiter) == current);
                        }
                    }
                }
            }

            synchronized (StateCell.this) {
                int currentVersion = version;
                // Example: version 0, publish sets 1; a concurrent publish sees odd 1, sets 3 and
                // returns; here 3 differs from 1, so slots are re-read and the loop runs again,
                // then 3 matches and 4 is stored.
                if (currentVersion == observedVersion) {
                    observedVersion = currentVersion + 1;
                    version = observedVersion;

                    return;
                }

                observers = this.slots;
                observedVersion = currentVersion;
            }
        }
    }
}
