package app.permission;

import K.j;

import R1.ResultClickListener;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import c2.l_2;

import h.E_2;
import h.b_2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Checks the listed permissions and either reports success through the callback or shows a
 * non-cancelable rationale dialog that starts the request.
 */
public final class StoragePermissionTask implements Runnable {

    public final List permissions;
    public final AppCompatActivity activity;
    public final String message;
    public final E_2 callback;
    public final String groupKey;

    public StoragePermissionTask(
            AppCompatActivity appCompatActivity,
            E_2 permissionRequester,
            String str,
            String str2,
            List list) {
        this.permissions = list;
        this.activity = appCompatActivity;
        this.message = str;
        this.callback = permissionRequester;
        this.groupKey = str2;
    }

    @Override
    public final void run() {
        int i = Build.VERSION.SDK_INT;
        List list = this.permissions;
        AppCompatActivity activity = this.activity;

        boolean granted = true;
        // From API 30, a list headed by MANAGE_EXTERNAL_STORAGE is judged only by
        // isExternalStorageManager and its other entries are ignored; the list must be non-empty
        // there or get(0) throws.
        if (i < 30 || list.get(0) != "android.permission.MANAGE_EXTERNAL_STORAGE") {
            if (i >= 32) {
                Iterable iterable = (Iterable) list;
                // An empty list leaves granted true, so the callback reports success without any
                // dialog.
                if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                    Iterator it = iterable.iterator();
                    while (it.hasNext()) {
                        // 0 is PERMISSION_GRANTED; the first missing permission ends the scan.
                        if (activity.checkSelfPermission((String) it.next()) != 0) {
                            granted = false;
                            break;
                        }
                    }
                }
            } else {
                // Bluetooth runtime permissions are not checked below API 32.
                Iterable iterable2 = (Iterable) list;
                if (!(iterable2 instanceof Collection) || !((Collection) iterable2).isEmpty()) {
                    for (Object next : iterable2) {
                        String str = (String) next;
                        if (str == "android.permission.BLUETOOTH_SCAN"
                                || str == "android.permission.BLUETOOTH_ADVERTISE"
                                || str == "android.permission.BLUETOOTH_CONNECT") {
                            continue;
                        }
                        if (activity.checkSelfPermission(str) != 0) {
                            granted = false;
                            break;
                        }
                    }
                }
            }
        } else if (!Environment.isExternalStorageManager()) {
            granted = false;
        }
        E_2 permissionRequester = this.callback;
        if (!granted) {
            j alertDialogBuilder = new j(activity);
            b_2 alertParams = (b_2) alertDialogBuilder.b;
            alertParams.e = alertParams.a.getText(2131755220);

            String string = this.message;

            alertParams.g = string;
            alertParams.c = 2131558401;
            alertParams.l = false;

            String string2 = activity.getString(2131755217);
            // The positive button gets the same message, group key and list so it can run the real
            // request.
            PermissionDialogListener permissionDialogListener =
                    new PermissionDialogListener(
                            activity, permissionRequester, string, this.groupKey, list);
            alertParams.h = string2;
            alertParams.i = permissionDialogListener;

            String string3 = activity.getString(2131755216);
            ResultClickListener resultClickListener = new ResultClickListener(1, permissionRequester);
            alertParams.j = string3;
            alertParams.k = resultClickListener;

            Dialog buildDialog = alertDialogBuilder.b();
            buildDialog.show();
            Window window = buildDialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Width is 90% of the screen, e.g. 972 px on a 1080 px display; -2 is WRAP_CONTENT
                // and 17 is Gravity.CENTER.
                window.setLayout((int) (0.9d * displayMetrics.widthPixels), -2);
                window.setGravity(17);
                return;
            }
            return;
        }
        l_2 empty = l_2.a;
        // Reached only when every checked permission is already held.
        permissionRequester.d(true, empty, empty);
    }
}
