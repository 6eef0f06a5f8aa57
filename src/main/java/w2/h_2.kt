package w2

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Lock-free doubly linked list node (kotlinx LockFreeLinkedListNode): next is a node or an
 * n_2 mark once this node is removed; prev is only a hint, fixed up by i().
 */
public open class h_2 {
    @Volatile @JvmField public var _next: Any = this
    @Volatile @JvmField public var _prev: h_2 = this
    @Volatile @JvmField public var _removedRef: n_2? = null

    // next link: a node, or an n_2 when this node is removed
    public fun k(): Any = _next

    /**
     * Walks left from the prev hint to the node whose next is this one, unlinking removed nodes
     * on the way and storing it as prev; null when this node is itself removed.
     */
    public fun i(): h_2? {
        val oldPrev = _prev
        var prev = oldPrev
        var last: h_2? = null // set so that last.next === prev
        while (true) {
            val prevNext = prev._next
            if (prevNext === this) {
                if (oldPrev === prev) return prev
                if (!b.compareAndSet(this, oldPrev, prev)) return i()
                return prev
            }
            if (_next is n_2) return null
            if (prevNext is n_2) {
                if (last !== null) {
                    // prev was removed after we passed it: link last past it
                    if (!a.compareAndSet(last, prev, prevNext.a)) return i()
                    prev = last
                    last = null
                } else {
                    prev = prev._prev
                }
            } else {
                last = prev
                prev = prevNext as h_2
            }
        }
    }

    public companion object {
        @JvmField
        public val a: AtomicReferenceFieldUpdater<h_2, Any> =
            AtomicReferenceFieldUpdater.newUpdater(h_2::class.java, Any::class.java, "_next")

        @JvmField
        public val b: AtomicReferenceFieldUpdater<h_2, h_2> =
            AtomicReferenceFieldUpdater.newUpdater(h_2::class.java, h_2::class.java, "_prev")

        @JvmField
        public val c: AtomicReferenceFieldUpdater<h_2, n_2?> =
            AtomicReferenceFieldUpdater.newUpdater(h_2::class.java, n_2::class.java, "_removedRef")
    }
}
