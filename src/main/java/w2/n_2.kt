package w2

/** The next-link mark of a removed node, holding the node that followed it. */
public class n_2(@JvmField public val a: h_2) {
    override fun toString(): String = "Removed[$a]"
}
