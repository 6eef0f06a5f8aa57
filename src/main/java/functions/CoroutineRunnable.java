package functions;

import kotlin.jvm.functions.Function2;

/** A coroutine body that kotlinx starts as a (scope, continuation) function. */
public interface CoroutineRunnable extends Function2<Object, Object, Object> {

    Object startWith(Object scope, Object completion);
}
