package app.permission;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.PermissionBuilder;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;


import java.util.List;

/** Listener for the positive button of the permission rationale dialog. */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final AppCompatActivity activity;
    public final List permissions;
    public final String message;
    public final RequestCallback callback;
    public final String groupKey;

    public PermissionDialogListener(
            AppCompatActivity activity,
            RequestCallback callback,
            String message,
            String groupKey,
            List permissions) {
        this.activity = activity;
        this.permissions = permissions;
        this.message = message;
        this.callback = callback;
        this.groupKey = groupKey;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The rationale dialog is closed before the request flow begins.
        dialogInterface.dismiss();
        AppCompatActivity activity = this.activity;
        // The rationale and settings handlers must be set on the builder before request(...) starts the
        // request. All three handlers share the same callback, so every outcome reaches the
        // caller.
        PermissionBuilder permissionBuilder = PermissionX.init(activity).permissions(this.permissions);
        permissionBuilder.onExplainRequestReason(new RationaleRequest(this.message, activity));
        permissionBuilder.onForwardToSettings(
                new BluetoothPermissionRequest(this.callback, this.groupKey, activity));
        permissionBuilder.request(this.callback);
    }
}
