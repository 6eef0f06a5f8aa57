package lang;

import kotlin.jvm.internal.Lambda;

/** A Kotlin lambda of the given arity written in Java. */
public abstract class LambdaBase extends Lambda {
    public LambdaBase(int arity) {
        super(arity);
    }
}
