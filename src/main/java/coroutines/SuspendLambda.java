package coroutines;

import kotlin.coroutines.Continuation;

import functions.CoroutineRunnable;

/**
 * A two-argument suspend lambda (scope, continuation) as the bridge jobs write it: a(completion,
 * value) makes the instance that runs, startWith(scope, completion) starts it.
 */
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements CoroutineRunnable {

    public SuspendLambda(Continuation completion) {
        super(2, completion);
    }

    public abstract Continuation a(Continuation completion, Object value);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return a(completion, value);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return startWith(scope, completion);
    }
}
