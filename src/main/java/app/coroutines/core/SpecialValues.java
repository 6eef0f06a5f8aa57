/*
 * Marker symbols shared by queues and waiters, plus an indexed slot writer.
 */
package app.coroutines.core;

import symbols.Symbol;

public abstract class SpecialValues {

    public static final Symbol noValue = new Symbol("NO_VALUE",1);
    public static final Symbol none = new Symbol("NONE",1);
    public static final Symbol pending = new Symbol("PENDING",1);

    public static final void setSlot(Object[] buffer, long slot, Object value) {
        // Masking wraps the index, assuming a power-of-two buffer length.
        buffer[(int) slot & (buffer.length - 1)] = value;
    }
}
