/*
 * Keeps a waiter queue, created with arguments 0 and 64, for the page's bridge messages across
 * configuration changes.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import app.coroutines.core.WaiterQueue;

/** Holds the page's bridge messages until JsBridgeHandler takes them. */
public final class MainViewModel extends ViewModel {
    public final WaiterQueue jsMessage = new WaiterQueue(0, 64);
}
