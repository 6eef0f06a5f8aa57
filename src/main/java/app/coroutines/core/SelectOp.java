package app.coroutines.core;

import coroutines.ContinuationCallback;

/**
 * One operation taking a value and the caller's continuation, returning its result.
 */
public interface SelectOp {

    Object tryPerform(Object value, ContinuationCallback continuation);
}
