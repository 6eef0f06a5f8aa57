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

    public RationaleRequest(String str, AppCompatActivity appCompatActivity) {
        this.message = str;
        this.activity = appCompatActivity;
    }

    /**
     * Uses the same button labels as the first dialog; true here, unlike the false passed on the
     * settings path.
     */
    public final void onExplainReason(ExplainScope scope, List list) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        AppCompatActivity activity = this.activity;
        String string = activity.getString(R.string.permission_positive);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = activity.getString(R.string.permission_negative);
        String str = this.message;
        scope.showRequestReasonDialog(list, str, string, string2);
    }
}
