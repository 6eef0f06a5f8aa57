/*
 * Callback taking a value and the caller's continuation, returning a result object.
 */
package app.coroutines.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface SelectOp {

    Object tryPerform(Object value, ContinuationImpl continuation);
}
