/*
 * Marks a removed node's next link and keeps its successor reachable.
 */
package w2

/** The next-link mark of a removed node, holding the node that followed it. */
public class Removed(@JvmField public val ref: LockFreeLinkedListNode) {
    override fun toString(): String = "Removed[$ref]"
}
