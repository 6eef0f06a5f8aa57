/*
 * Within one coroutine scope, starts the view-model initialisation in a child coroutine. When app
 * notifications are disabled, it shows a confirm dialog whose confirm action is a
 * NotificationPermissionTask.
 */
package app.push

import androidx.core.app.NotificationManagerCompat
import com.fenmevo.yuewenCloud.R
import com.fenmevo.yuewenCloud.ui.MainActivity
import common.showDialog
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the page's message handling and, when notifications are off, offers to enable them.
 */
class MainInitCoroutine(
    private val activity: MainActivity,
) {
    suspend fun init() = coroutineScope {
        launch { ViewModelInitializer(activity).initialize() }
        // This check runs while the launched initialisation may still be going on; init returns
        // only after that child completes.
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            showDialog(
                activity,
                activity.getString(R.string.tip_attention),
                activity.getString(R.string.msg_open_notice),
                NotificationPermissionTask(activity, 0)
            )
        }
    }
}
