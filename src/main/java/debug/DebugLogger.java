/*
 * Forwards each push SDK debug message to the app log at debug level, prefixed with "push: " so
 * those lines stand apart.
 */
package debug;

import com.igexin.sdk.IUserLoggerInterface;

import logger.Logger;

/** The push SDK's debug log, written through the app's Logger. */
public final class DebugLogger implements IUserLoggerInterface {
    @Override
    public final void log(String message) {
        Logger.log("push: " + message);
    }
}
