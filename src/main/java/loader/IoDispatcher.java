package loader;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Where the bridge jobs run: they touch the WebView and show toasts, so on the main thread.
 */
public final class IoDispatcher {
    public static final CoroutineDispatcher dispatcher = Dispatchers.getMain();

    private IoDispatcher() {
    }
}
