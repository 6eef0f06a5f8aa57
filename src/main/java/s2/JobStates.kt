/*
 * Holds the shared empty, active job state, which has no handler list, and turns an object's
 * identity hash into hex text for toString output.
 */
package s2

public object JobStates {
    /** The empty, active job state. */
    @JvmField
    public val EMPTY_ACTIVE: Incomplete = object : Incomplete {
        override fun isActive(): Boolean = true

        override fun getList(): NodeList? = null

        override fun toString(): String = "Empty{Active}"
    }

    /** Hex identity address, as used in toString. */
    @JvmStatic
    public fun hexAddress(any: Any): String = Integer.toHexString(System.identityHashCode(any))
}
