/*
 * A single shared log that passes each message to every LogHandler in handlers, in list order;
 * with no handlers, a message goes nowhere. log writes at debug level, and error writes at error
 * level with the throwable.
 */
package logger;

import android.util.Log;

import logging.LogHandler;

import java.util.ArrayList;
import java.util.List;

/** The app's log: each line goes to every handler in handlers. */
public final class Logger {
    public static final Logger instance = new Logger();
    public final List handlers = new ArrayList();

    public static void log(String message) {
        instance.write(Log.DEBUG, message, null);
    }

    public final void error(Throwable throwable, String message, Object... args) {
        // message is a String.format pattern, so a literal % in it must be doubled.
        write(Log.ERROR, String.format(message, args), throwable);
    }

    private void write(int priority, String message, Throwable throwable) {
        for (Object handler : handlers) {
            ((LogHandler) handler).write(priority, message, throwable);
        }
    }
}
