/*
 * Checks JobNode.dispose against two states a JobSupport can hold. When the node itself is the
 * whole state, it is replaced by JobStates.EMPTY_ACTIVE. When the state is a NodeList, the node is
 * unlinked and the list stays the state. Node records each throwable passed to handle, showing
 * that invoking it forwards the cause.
 */
package s2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

// Written in Kotlin: javac cannot subclass JobNode, whose invoke(Throwable) compiles to void.
class JobNodeTest {
    class Node(job: JobSupport) : JobNode() {
        val seen = ArrayList<Throwable?>()

        init { this.job = job }

        override fun handle(throwable: Throwable?) { seen += throwable }
    }

    @Test
    fun disposeOfWholeStateRestoresEmptyState() {
        val job = JobSupport()
        val node = Node(job)
        JobSupport.STATE.set(job, node)
        node.dispose()
        assertSame(JobStates.EMPTY_ACTIVE, job.getState())
        val cause = Throwable()
        node(cause)
        assertEquals(listOf(cause), node.seen)
    }

    @Test
    fun disposeUnlinksNodeFromJobList() {
        val job = JobSupport()
        val list = NodeList()
        val first = Node(job)
        val second = Node(job)
        // Links list, first and second into a ring by hand, the shape dispose unlinks from.
        link(list, first); link(first, second); link(second, list)
        JobSupport.STATE.set(job, list)
        first.dispose()
        assertTrue(first.getNext() is w2.Removed)
        assertSame(second, list.getNext())
        assertSame(list, second._prev)
        assertSame(list, job.getState())
    }

    private fun link(from: w2.LockFreeLinkedListNode, to: w2.LockFreeLinkedListNode) {
        from._next = to
        to._prev = from
    }
}
