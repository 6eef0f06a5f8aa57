/*
 * A handler node kept in a job's state, either as the whole state or linked into the job's list.
 * Invoked as a (Throwable?) -> Unit, it forwards to handle. dispose removes it in one of two ways.
 * If the state is this node alone, it swaps the state for JobStates.EMPTY_ACTIVE by
 * compare-and-set. If the state keeps a list, it replaces this node's next link with a Removed
 * marker.
 */
package s2

public abstract class JobNode : w2.LockFreeLinkedListNode(), DisposableHandle, Incomplete, (Throwable?) -> Unit {
    /**
     * Must be assigned before dispose or toString runs, since both read it through ownerJob.
     */
    lateinit var job: JobSupport

    final override fun isActive(): Boolean = true

    // Detaches this node from its job
    final override fun dispose() {
        // Loops until a compare-and-set succeeds or the state no longer involves this node.
        val job = ownerJob()
        while (true) {
            // Re-read on each pass, because another thread may change the state between this read
            // and the compare-and-set.
            val state = job.getState()
            if (state !is JobNode) {
                // The job still keeps a list: unlink this node from it
                if (state is Incomplete && state.getList() != null) {
                    while (true) {
                        val next = getNext()
                        // Stops when the next link is a w2.Removed or points back to this node.
                        if (next is w2.Removed) return
                        if (next === this) return
                        val nextNode = next as w2.LockFreeLinkedListNode
                        val removedUpdater = w2.LockFreeLinkedListNode.REMOVED_REF
                        // One w2.Removed per nextNode, created lazily and kept so retries reuse it.
                        var removed = removedUpdater.get(nextNode) as w2.Removed?
                        if (removed == null) {
                            removed = w2.Removed(nextNode)
                            removedUpdater.lazySet(nextNode, removed)
                        }
                        // Retries while this node still links to next; otherwise getNext() is read
                        // again.
                        do {
                            val nextUpdater = w2.LockFreeLinkedListNode.NEXT
                            // Swapping this node's next link for the marker is the single step
                            // that removes this node from the list.
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                nextNode.correctPrev()
                                return
                            }
                        } while (nextUpdater.get(this) === next)
                    }
                }
                return
            }
            // Another JobNode holds the state, so nothing here changes.
            if (state !== this) break
            // This node is the job's whole state: replace it
            val newState = JobStates.EMPTY_ACTIVE
            do {
                val stateUpdater = JobSupport.STATE
                // Succeeds only while the state is still exactly this node; if the state changed,
                // the outer loop reads it again.
                if (stateUpdater.compareAndSet(job, state, newState)) return
            } while (stateUpdater.get(job) === state)
        }
    }

    final override fun getList(): NodeList? = null

    public fun ownerJob(): JobSupport = job

    /**
     * Shows the class name, this node's hex address and the address of its job.
     */
    final override fun toString(): String = "${this::class.java.simpleName}@${JobStates.hexAddress(this)}[job@${JobStates.hexAddress(ownerJob())}]"

    public abstract fun handle(throwable: Throwable?)

    final override fun invoke(p1: Throwable?): Unit = handle(p1)
}
