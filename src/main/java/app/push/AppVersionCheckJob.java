/*
 * Handles the appVersionCheck bridge call on the main thread. It opens an app-store search for
 * this app's label and then replies to the page. The link uses the market: scheme with the label
 * as the query, and a toast is shown when no activity can handle it. The reply carries code "100"
 * and an empty data field whether or not the store opened.
 */
package app.push;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.bean.JsBean;
import com.fenmevo.yuewenCloud.bean.JsBeanRequest;
import com.fenmevo.yuewenCloud.bean.JsBeanResponse;
import com.fenmevo.yuewenCloud.ui.MainActivity;

import common.CommonUtilsKt;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import databinding.WebViewHolder;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.ResultKt;

public final class AppVersionCheckJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Ref.ObjectRef request;

    public AppVersionCheckJob(MainActivity mainActivity, Continuation continuation, Ref.ObjectRef requestRef) {
        super(2, continuation);
        this.activity = mainActivity;
        this.request = requestRef;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AppVersionCheckJob(activity, completion, request);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = activity;
        // labelRes is read as a string resource id, so the label must be defined as a resource for
        // getString to resolve it.
        String appName = mainActivity.getString(mainActivity.getApplicationInfo().labelRes);
        Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://search?q=".concat(appName)));
        // NEW_TASK starts the store outside this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.dialog_not_found_market), Toast.LENGTH_SHORT).show();
        }
        // Built after the launch attempt, so the page is answered even when the catch ran.
        JsBeanResponse response = new JsBeanResponse("100", "success", "", ((JsBeanRequest) request.element).getCallback());
        String callback = ((JsBeanRequest) request.element).getCallback();
        WebViewHolder webViewHolder = activity.binding;
        JsBean.Companion.sendJsNative(callback, webViewHolder != null ? webViewHolder.webView : null, CommonUtilsKt.toJson(response));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create ignores its first argument and binds a new job to the given completion before
        // running it.
        return ((AppVersionCheckJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
