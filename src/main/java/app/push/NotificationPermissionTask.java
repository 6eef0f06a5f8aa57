/*
 * Provides a no-argument action that ActivityResultHandler passes to showDialog with kind 1, where
 * it opens the notification settings. Kind 0 instead requests the notification permission through
 * the activity's launcher when the platform supports it.
 */
package app.push;

import android.os.Build;

import com.fenmevo.yuewenCloud.ui.MainActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class NotificationPermissionTask implements Function0 {
    public final int kind;
    public final MainActivity activity;

    public NotificationPermissionTask(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                int sdkInt = Build.VERSION.SDK_INT;
                // POST_NOTIFICATIONS can be requested at runtime only from TIRAMISU onward;
                // earlier versions fall back to the settings screen.
                if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                } else {
                    activity.openNotificationSettings();
                }
                return Unit.INSTANCE;
            default:
                activity.openNotificationSettings();
                return Unit.INSTANCE;
        }
    }
}
