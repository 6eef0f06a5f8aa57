package app.permission;

import Y1.j;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import h.E_2;

import java.util.List;

/** Listener for the positive button of the permission rationale dialog. */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final AppCompatActivity activity;
    public final List permissions;
    public final String message;
    public final E_2 callback;
    public final String groupKey;

    public PermissionDialogListener(
            AppCompatActivity appCompatActivity,
            E_2 permissionRequester,
            String str,
            String str2,
            List list) {
        this.activity = appCompatActivity;
        this.permissions = list;
        this.message = str;
        this.callback = permissionRequester;
        this.groupKey = str2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The rationale dialog is closed before the request flow begins.
        dialogInterface.dismiss();
        AppCompatActivity activity = this.activity;
        FileChooserManager fileChooserManager = new FileChooserManager(17, false);
        fileChooserManager.b = activity;
        // The rationale and settings handlers must be set on the builder before e(...) starts the
        // request. All three handlers share the same callback, so every outcome reaches the
        // caller.
        j permissionBuilder = fileChooserManager.u(this.permissions);
        permissionBuilder.n = new RationaleRequest(this.message, activity);
        permissionBuilder.o =
                new BluetoothPermissionRequest(this.callback, this.groupKey, activity);
        permissionBuilder.e(new P.ResultAction(4, this.callback));
    }
}
