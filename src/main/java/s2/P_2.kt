package s2

public abstract class P_2 : w2.h_2(), z_2, J_2, (Throwable?) -> Unit {
    lateinit var d: U_2

    final override fun a(): Boolean = true

    // Detaches this node from its job
    final override fun c() {
        // Loops until a compare-and-set succeeds or the state no longer involves this node.
        val job = n()
        while (true) {
            val state = job.v()
            if (state !is P_2) {
                // The job still keeps a list: unlink this node from it
                if (state is J_2 && state.f() != null) {
                    while (true) {
                        val next = k()
                        // Stops when the next link is a w2.n_2 or points back to this node.
                        if (next is w2.n_2) return
                        if (next === this) return
                        val nextNode = next as w2.h_2
                        val removedUpdater = w2.h_2.c
                        // One w2.n_2 per nextNode, created lazily and kept so retries reuse it.
                        var removed = removedUpdater.get(nextNode) as w2.n_2?
                        if (removed == null) {
                            removed = w2.n_2(nextNode)
                            removedUpdater.lazySet(nextNode, removed)
                        }
                        // Retries while this node still links to next; otherwise k() is read
                        // again.
                        do {
                            val nextUpdater = w2.h_2.a
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                nextNode.i()
                                return
                            }
                        } while (nextUpdater.get(this) === next)
                    }
                }
                return
            }
            // Another P_2 holds the state, so nothing here changes.
            if (state !== this) break
            // This node is the job's whole state: replace it
            val newState = s_2.i
            do {
                val stateUpdater = U_2.a
                if (stateUpdater.compareAndSet(job, state, newState)) return
            } while (stateUpdater.get(job) === state)
        }
    }

    final override fun f(): V_2? = null

    public fun n(): U_2 = d

    final override fun toString(): String = "${this::class.java.simpleName}@${s_2.e(this)}[job@${s_2.e(n())}]"

    public abstract fun o(throwable: Throwable?)

    final override fun invoke(p1: Throwable?): Unit = o(p1)
}
