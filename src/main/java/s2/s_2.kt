package s2

public object s_2 {
    /** The empty, active job state. */
    @JvmField
    public val i: J_2 = object : J_2 {
        override fun a(): Boolean = true

        override fun f(): V_2? = null

        override fun toString(): String = "Empty{Active}"
    }

    /** Hex identity address, as used in toString. */
    @JvmStatic
    public fun e(any: Any): String = Integer.toHexString(System.identityHashCode(any))
}
