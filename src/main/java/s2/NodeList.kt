/*
 * Serves as both an active job state and its own list's head.
 */
package s2

/** A job's list of handler nodes; the list head itself. */
public class NodeList : w2.LockFreeLinkedListNode(), Incomplete {
    override fun isActive(): Boolean = true

    override fun getList(): NodeList = this
}
