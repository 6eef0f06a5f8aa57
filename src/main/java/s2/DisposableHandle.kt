/*
 * Declares dispose, which JobNode implements to detach itself from its job.
 */
package s2

/** A disposable handle. */
public interface DisposableHandle {
    public fun dispose()
}
