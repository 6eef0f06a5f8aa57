package s2

/** A disposable handle: c() disposes it. */
public interface z_2 {
    public fun c()
}
