package functions;

import kotlin.jvm.functions.Function0;

/** A no-argument function: execute() and invoke() are the same call, a class writes either. */
public interface Supplier extends Function0 {

    default Object execute() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return execute();
    }
}
