/*
 * Implemented by JobNode, which is always active and returns no list.
 */
package s2

/** An incomplete job state: isActive(), and getList() its handler list (null when it has none). */
public interface Incomplete {
    public fun isActive(): Boolean

    public fun getList(): NodeList?
}
