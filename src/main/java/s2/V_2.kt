package s2

/** A job's list of handler nodes; the list head itself. */
public class V_2 : w2.h_2(), J_2 {
    override fun a(): Boolean = true

    override fun f(): V_2 = this
}
