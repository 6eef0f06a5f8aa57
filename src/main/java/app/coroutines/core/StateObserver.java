package app.coroutines.core;

/**
 * An operation that observes published state; implemented by {@link StateCell}.
 */
public interface StateObserver extends SelectOp {
}
