/*
 * Shows PermissionX's explanation dialog for the permissions it is handed.
 * PermissionDialogListener registers it as the explain-reason handler before the request starts,
 * giving it the same message as the first dialog. Button labels come from the activity's string
 * resources.
 */
package app.permission;

import com.fenmevo.yuewenCloud.R;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.request.ExplainScope;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** Shows the explanation dialog for the permissions the user denied. */
public final class RationaleRequest implements ExplainReasonCallback {
    public final String message;
    public final AppCompatActivity activity;

    public RationaleRequest(String message, AppCompatActivity activity) {
        this.message = message;
        this.activity = activity;
    }

    public final void onExplainReason(ExplainScope scope, List list) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        AppCompatActivity activity = this.activity;
        String positiveText = activity.getString(R.string.permission_positive);
        Intrinsics.checkNotNullExpressionValue(positiveText, "getString(...)");
        String negativeText = activity.getString(R.string.permission_negative);
        String message = this.message;
        // The list is whatever PermissionX passes to this handler. What each button does
        // afterwards is handled by PermissionX and ends in the request's callback.
        scope.showRequestReasonDialog(list, message, positiveText, negativeText);
    }
}
