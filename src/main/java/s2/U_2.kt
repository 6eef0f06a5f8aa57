package s2

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** The job: its state is s_2.i, a single P_2 node, or a V_2 list of them. */
public open class U_2 {
    @Volatile @JvmField public var _state: Any? = s_2.i

    public fun v(): Any? = _state

    public companion object {
        @JvmField
        public val a: AtomicReferenceFieldUpdater<U_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(U_2::class.java, Any::class.java, "_state")
    }
}
