/*
 * Hands each jsMessage item from the activity's view model to a JsBridgeHandler, and initialize
 * stays suspended while that collection runs.
 */
package app.push

import com.fenmevo.yuewenCloud.ui.MainActivity
import viewmodel.MainViewModel

class ViewModelInitializer(
    private val activity: MainActivity,
) {
    suspend fun initialize() {
        val viewModel: MainViewModel = activity.viewModel.value
        val listener = JsBridgeHandler(activity)
        val channel = viewModel.jsMessage
        channel.collect(listener)
    }
}
