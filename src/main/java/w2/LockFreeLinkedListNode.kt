/*
 * Links nodes into a circular list. The next link is changed by compare-and-set through NEXT, and
 * PREV and REMOVED_REF do the same for the other two fields. A new node links to itself both ways.
 * correctPrev repairs the backward hint: it walks forward from the stored prev until it reaches
 * the node whose next is this one. On the way it steps back past removed nodes or unlinks them,
 * and then it stores the node it found as prev.
 */
package w2

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Lock-free doubly linked list node (kotlinx LockFreeLinkedListNode): next is a node or an
 * Removed mark once this node is removed; prev is only a hint, fixed up by correctPrev().
 */
public open class LockFreeLinkedListNode {
    @Volatile @JvmField public var _next: Any = this
    @Volatile @JvmField public var _prev: LockFreeLinkedListNode = this
    @Volatile @JvmField public var _removedRef: Removed? = null

    // next link: a node, or a Removed when this node is removed
    public fun getNext(): Any = _next

    /**
     * Walks left from the prev hint to the node whose next is this one, unlinking removed nodes
     * on the way and storing it as prev; null when this node is itself removed.
     */
    public fun correctPrev(): LockFreeLinkedListNode? {
        val oldPrev = _prev
        var prev = oldPrev
        var last: LockFreeLinkedListNode? = null // set so that last.next === prev
        while (true) {
            val prevNext = prev._next
            // This is the true predecessor. prev is written only if it changed, and if another
            // thread changed prev meanwhile, the walk starts over from that newer hint.
            if (prevNext === this) {
                if (oldPrev === prev) return prev
                if (!PREV.compareAndSet(this, oldPrev, prev)) return correctPrev()
                return prev
            }
            // Checked on every step, so a node removed during the walk reports null instead of a
            // stale predecessor.
            if (_next is Removed) return null
            if (prevNext is Removed) {
                if (last !== null) {
                    // prev was removed after we passed it: link last past it
                    if (!NEXT.compareAndSet(last, prev, prevNext.ref)) return correctPrev()
                    // After the unlink, last's next skips the removed node, so the walk continues
                    // from last.
                    prev = last
                    last = null
                } else {
                    // When no earlier node has been passed there is nothing to relink, so the
                    // removed node is left behind by following its own prev hint further back.
                    prev = prev._prev
                }
            } else {
                // Remembers the node being left, so that if the next one turns out to be removed,
                // this node can be linked past it.
                last = prev
                prev = prevNext as LockFreeLinkedListNode
            }
        }
    }

    public companion object {
        @JvmField
        public val NEXT: AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, Any::class.java, "_next")

        @JvmField
        public val PREV: AtomicReferenceFieldUpdater<LockFreeLinkedListNode, LockFreeLinkedListNode> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, LockFreeLinkedListNode::class.java, "_prev")

        @JvmField
        public val REMOVED_REF: AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Removed?> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, Removed::class.java, "_removedRef")
    }
}
