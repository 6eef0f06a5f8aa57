package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** A continuation whose step is invokeSuspend, resuming completion when it ends. */
public abstract class ContinuationCallback extends ContinuationImpl {
    public ContinuationCallback(Continuation completion) {
        super(completion);
    }
}
