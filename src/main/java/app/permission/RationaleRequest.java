package app.permission;

import Y1.a_2;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import l2.g_2;

/** Shows the explanation dialog for the permissions the user denied. */
public final class RationaleRequest {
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
    public final void requestPermissions(a_2 scope, List list) {
        g_2.e(scope, "scope");
        AppCompatActivity activity = this.activity;
        String string = activity.getString(2131755217);
        g_2.d(string, "getString(...)");
        String string2 = activity.getString(2131755216);
        String str = this.message;
        scope.a.g(scope.b, true, list, str, string, string2);
    }
}
