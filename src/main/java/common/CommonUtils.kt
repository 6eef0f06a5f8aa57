/*
 * Shared helpers: JSON serialisation with a new Gson instance per call, and a cancelable
 * two-button confirm dialog whose button texts come from string resources.
 */
package common

import android.app.Activity
import com.fenmevo.yuewenCloud.R
import com.google.gson.Gson
import unnamed.ConfirmDialog
import unnamed.DialogAction

/**
 * Uses Gson's default settings, so null fields are left out of the output.
 */
fun Any.toJson(): String = Gson().toJson(this)

/** Shows a ConfirmDialog whose confirm button runs onConfirm. */
fun showDialog(activity: Activity, title: String, content: String, onConfirm: () -> Any?) {
    val dialog = ConfirmDialog(activity)
    dialog.title = title
    dialog.content = content
    dialog.confirmText = activity.getString(R.string.confirm)
    dialog.cancelText = activity.getString(R.string.cancel)
    dialog.cancelable = true
    dialog.confirmAction = DialogAction(2, onConfirm)
    dialog.show()
}
