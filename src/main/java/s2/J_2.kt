package s2

/** An incomplete job state: a() is isActive, f() its handler list (null when it has none). */
public interface J_2 {
    public fun a(): Boolean

    public fun f(): V_2?
}
