package app.permission;

import com.fenmevo.yuewenCloud.R;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.collections.SetsKt;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles permissions that can only be granted from the settings. Up to API 30, a denied list
 * that contains all Bluetooth permissions is reported as granted; otherwise the settings
 * dialog is shown.
 */
public final class BluetoothPermissionRequest implements ForwardToSettingsCallback {
    public final RequestCallback callback;
    public final String groupKey;
    public final AppCompatActivity activity;

    public BluetoothPermissionRequest(RequestCallback permissionRequester, String groupKey, AppCompatActivity appCompatActivity) {
        this.callback = permissionRequester;
        this.groupKey = groupKey;
        this.activity = appCompatActivity;
    }

    /**
     * Receives the permissions still denied after the request.
     */
    public final void onForwardToSettings(ForwardScope scope, List list) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            Set<String> set = SetsKt.setOf(new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT"});
            if (set.isEmpty()) {
                List empty = Collections.emptyList();
                this.callback.onResult(true, empty, list);
                return;
            }
            boolean allDenied = true;
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                // Every Bluetooth permission must appear in the denied list; missing any one falls
                // through to the settings prompt.
                if (!list.contains(it.next())) {
                    allDenied = false;
                    break;
                }
            }
            if (allDenied) {
                List empty = Collections.emptyList();
                // Treated as granted, with the denied list passed as the third argument.
                this.callback.onResult(true, empty, list);
                return;
            }
        }
        AppCompatActivity activity = this.activity;
        String positiveText = activity.getString(R.string.permission_positive);
        Intrinsics.checkNotNullExpressionValue(positiveText, "getString(...)");
        String negativeText = activity.getString(R.string.permission_negative);
        String groupKey = this.groupKey;
        // From API 31, or when the denied list lacks some Bluetooth permission, the settings
        // prompt is shown with the group key as its text.
        scope.showForwardToSettingsDialog(list, groupKey, positiveText, negativeText);
    }
}
