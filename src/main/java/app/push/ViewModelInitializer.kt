package app.push

import com.fenmevo.yuewenCloud.ui.MainActivity
import viewmodel.ChooserHolder

class ViewModelInitializer(
    private val activity: MainActivity,
) {
    suspend fun initialize() {
        val viewModel: ChooserHolder = activity.viewModel.value
        val listener = JsBridgeHandler(activity)
        val channel = viewModel.actionChannel
        // Suspends until the queue flow ends, passing each item to JsBridgeHandler.
        channel.queue.collect(listener)
    }
}
