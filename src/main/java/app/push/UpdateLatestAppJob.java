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

import coroutines.SuspendLambda;

import databinding.WebViewHolder;

import kotlinx.coroutines.CoroutineScope;

import functions.CoroutineRunnable;

import lang.NullChecks;
import lang.RequestRef;

import result.ResultKt;

public final class UpdateLatestAppJob extends SuspendLambda implements CoroutineRunnable {
    public final MainActivity activity;
    public final RequestRef request;

    public UpdateLatestAppJob(MainActivity mainActivity, Continuation continuation, RequestRef requestRef) {
        super(continuation);
        this.activity = mainActivity;
        this.request = requestRef;
    }

    @Override
    public final Continuation a(Continuation continuation, Object obj) {
        return new UpdateLatestAppJob(activity, continuation, request);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = activity;
        String appName = mainActivity.getString(mainActivity.getApplicationInfo().labelRes);
        NullChecks.checkValueNotNull(appName, "getString(...)");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://search?q=".concat(appName)));
        intent.addFlags(268435456);
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.dialog_not_found_market), 0).show();
        }
        JsBeanResponse jsBeanResponse2 = new JsBeanResponse("100", "success", "", ((JsBeanRequest) request.element).getCallback());
        JsBean.Companion companion = JsBean.Companion;
        String callback = ((JsBeanRequest) request.element).getCallback();
        WebViewHolder webViewHolder = activity.binding;
        companion.sendJsNative(callback, webViewHolder != null ? webViewHolder.webView : null, CommonUtilsKt.toJson(jsBeanResponse2));
        return Unit.INSTANCE;
    }

    @Override
    public final Object startWith(Object obj, Object obj2) {
        return ((UpdateLatestAppJob) a((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
