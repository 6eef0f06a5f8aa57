package functions;

import kotlin.jvm.functions.Function0;

/** A no-argument function whose body is execute(). */
public interface Supplier extends Function0 {

    Object execute();

    @Override
    default Object invoke() {
        return execute();
    }
}
