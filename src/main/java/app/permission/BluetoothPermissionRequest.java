package app.permission;

import Y1.a_2;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import c2.l_2;
import c2.p_2;

import h.E_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import l2.g_2;

/**
 * Handles permissions that can only be granted from the settings. Up to API 31, a denied list
 * that contains all Bluetooth permissions is reported as granted; otherwise the settings
 * dialog is shown.
 */
public final class BluetoothPermissionRequest {
    public final E_2 callback;
    public final String groupKey;
    public final AppCompatActivity activity;

    public BluetoothPermissionRequest(E_2 permissionRequester, String str, AppCompatActivity appCompatActivity) {
        this.callback = permissionRequester;
        this.groupKey = str;
        this.activity = appCompatActivity;
    }

    /**
     * Receives the permissions still denied after the request.
     */
    public final void requestBluetoothPermissions(a_2 scope, ArrayList list) {
        g_2.e(scope, "scope");
        if (Build.VERSION.SDK_INT <= 31) {
            Set<String> set = p_2.E(new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT"});
            if (set.isEmpty()) {
                l_2 empty = l_2.a;
                this.callback.d(true, empty, list);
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
                l_2 empty2 = l_2.a;
                // Treated as granted, with the denied list passed as the third argument.
                this.callback.d(true, empty2, list);
                return;
            }
        }
        AppCompatActivity activity = this.activity;
        String string = activity.getString(2131755217);
        g_2.d(string, "getString(...)");
        String string2 = activity.getString(2131755216);
        String str = this.groupKey;
        // From API 32, or when the denied list lacks some Bluetooth permission, the settings
        // prompt is shown with the group key as its text.
        scope.a.g(scope.b, false, list, str, string, string2);
    }
}
