/*
 * Keeps a job's state in one volatile field that callers swap atomically through STATE; every new
 * job starts in the shared empty, active state.
 */
package s2

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** The job: its state is JobStates.EMPTY_ACTIVE, a single JobNode, or a NodeList of them. */
public open class JobSupport {
    @Volatile @JvmField public var _state: Any? = JobStates.EMPTY_ACTIVE

    public fun getState(): Any? = _state

    public companion object {
        @JvmField
        public val STATE: AtomicReferenceFieldUpdater<JobSupport, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport::class.java, Any::class.java, "_state")
    }
}
