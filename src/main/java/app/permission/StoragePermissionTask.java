/*
 * Checks whether a list of permissions is already held and, if any is missing, asks the user
 * through a dialog that cannot be cancelled before any request is made. On API 30 and up, when
 * MANAGE_EXTERNAL_STORAGE is the first entry, only all-files access is tested. Otherwise each
 * entry goes through checkSelfPermission, and Bluetooth entries are skipped below API 31. A full
 * grant reports success at once. The positive button hands the same list and callback to
 * PermissionDialogListener, and the negative button reports failure.
 */
package app.permission;

import androidx.appcompat.app.AlertDialog;

import com.fenmevo.yuewenCloud.R;
import com.permissionx.guolindev.callback.RequestCallback;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;



import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class StoragePermissionTask implements Runnable {

    /**
     * Permissions to check and request, in the caller's order. Only the first entry decides
     * whether the all-files access path is taken.
     */
    public final List permissions;
    public final AppCompatActivity activity;
    /**
     * Shown in this dialog and again, through RationaleRequest, in the explanation dialog.
     */
    public final String message;
    public final RequestCallback callback;
    /**
     * Passed through PermissionDialogListener to BluetoothPermissionRequest, which uses it as the
     * settings-dialog text.
     */
    public final String groupKey;

    public StoragePermissionTask(
            AppCompatActivity activity,
            RequestCallback permissionRequester,
            String message,
            String groupKey,
            List list) {
        this.permissions = list;
        this.activity = activity;
        this.message = message;
        this.callback = permissionRequester;
        this.groupKey = groupKey;
    }

    @Override
    public final void run() {
        int sdkInt = Build.VERSION.SDK_INT;
        List list = this.permissions;
        AppCompatActivity activity = this.activity;

        // Starts true, so an empty list below API 30, or a list holding only Bluetooth permissions
        // below API 31, counts as granted.
        boolean granted = true;
        // list.get(0) is read only from API 30 on, so the list must not be empty there. Example:
        // on API 33 with MANAGE_EXTERNAL_STORAGE first, control goes to the
        // isExternalStorageManager test. On API 29 this branch is always taken.
        if (sdkInt < Build.VERSION_CODES.R || list.get(0) != "android.permission.MANAGE_EXTERNAL_STORAGE") {
            if (sdkInt >= Build.VERSION_CODES.S) {
                Iterable iterable = (Iterable) list;
                // An empty collection skips the loop and leaves granted true.
                if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                    Iterator it = iterable.iterator();
                    while (it.hasNext()) {
                        // The first missing permission ends the scan.
                        if (activity.checkSelfPermission((String) it.next()) != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                }
            } else {
                // Bluetooth runtime permissions are not checked below API 31, where they do not exist.
                Iterable iterable = (Iterable) list;
                if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                    for (Object next : iterable) {
                        String permission = (String) next;
                        if (permission == "android.permission.BLUETOOTH_SCAN"
                                || permission == "android.permission.BLUETOOTH_ADVERTISE"
                                || permission == "android.permission.BLUETOOTH_CONNECT") {
                            continue;
                        }
                        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                }
            }
        } else if (!Environment.isExternalStorageManager()) {
            // In this path only the all-files access state is tested, and later entries in the
            // list are not checked.
            granted = false;
        }
        RequestCallback permissionRequester = this.callback;
        if (!granted) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(R.string.permission_title);

            String message = this.message;

            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
            // With cancel disabled, back or an outside touch cannot close the dialog, so the user
            // must pick a button to get an outcome.
            alertDialogBuilder.setCancelable(false);

            String positiveText = activity.getString(R.string.permission_positive);
            PermissionDialogListener permissionDialogListener =
                    new PermissionDialogListener(
                            activity, permissionRequester, message, this.groupKey, list);
            // The positive button dismisses the dialog and starts the PermissionX request for the
            // same list with the same callback.
            alertDialogBuilder.setPositiveButton(positiveText, permissionDialogListener);

            String negativeText = activity.getString(R.string.permission_negative);
            // The negative button reports failure with nothing granted and the whole list as
            // denied, including entries that were already granted.
            alertDialogBuilder.setNegativeButton(negativeText, (dialogInterface, which) -> permissionRequester.onResult(false, Collections.emptyList(), list));

            Dialog buildDialog = alertDialogBuilder.create();
            buildDialog.show();
            Window window = buildDialog.getWindow();
            // Without a window the dialog keeps its default size.
            if (window != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Width is 90% of the screen, e.g. 972 px on a 1080 px display.
                window.setLayout((int) (0.9d * displayMetrics.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                return;
            }
            return;
        }
        List empty = Collections.emptyList();
        // The callback is invoked right away with empty granted and denied lists, with no dialog
        // shown and no request made.
        permissionRequester.onResult(true, empty, empty);
    }
}
