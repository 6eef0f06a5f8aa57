package s2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

// Written in Kotlin: javac cannot subclass P_2, whose invoke(Throwable) compiles to void.
class P_2Test {
    class Node(job: U_2) : P_2() {
        val seen = ArrayList<Throwable?>()

        init { d = job }

        override fun o(throwable: Throwable?) { seen += throwable }
    }

    @Test
    fun disposeOfWholeStateRestoresEmptyState() {
        val job = U_2()
        val node = Node(job)
        U_2.a.set(job, node)
        node.c()
        assertSame(s_2.i, job.v())
        val cause = Throwable()
        node(cause)
        assertEquals(listOf(cause), node.seen)
    }

    @Test
    fun disposeUnlinksNodeFromJobList() {
        val job = U_2()
        val list = V_2()
        val first = Node(job)
        val second = Node(job)
        link(list, first); link(first, second); link(second, list)
        U_2.a.set(job, list)
        first.c()
        assertTrue(first.k() is w2.n_2)
        assertSame(second, list.k())
        assertSame(list, second._prev)
        assertSame(list, job.v())
    }

    private fun link(from: w2.h_2, to: w2.h_2) {
        from._next = to
        to._prev = from
    }
}
