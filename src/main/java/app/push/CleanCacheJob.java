package app.push;

import com.fenmevo.yuewenCloud.bean.JsBean;
import com.fenmevo.yuewenCloud.bean.JsBeanRequest;
import com.fenmevo.yuewenCloud.bean.JsBeanResponse;
import com.fenmevo.yuewenCloud.ui.MainActivity;
import com.tencent.mmkv.MMKV;

import common.CommonUtilsKt;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import coroutines.SuspendLambda;

import databinding.WebViewHolder;

import kotlinx.coroutines.CoroutineScope;

import functions.CoroutineRunnable;

import lang.RequestRef;

import result.ResultKt;

public final class CleanCacheJob extends SuspendLambda implements CoroutineRunnable {
    public final MainActivity activity;
    public final RequestRef request;

    public CleanCacheJob(MainActivity mainActivity, Continuation continuation, RequestRef requestRef) {
        super(continuation);
        this.activity = mainActivity;
        this.request = requestRef;
    }

    @Override
    public final Continuation a(Continuation continuation, Object obj) {
        return new CleanCacheJob(activity, continuation, request);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = activity;
        WebViewHolder webViewHolder = mainActivity.binding;
        if (webViewHolder != null) {
            webViewHolder.webView.clearCache(true);
        }
        MMKV.a().clearAll();
        JsBeanResponse jsBeanResponse2 = new JsBeanResponse("0", "success", "清除缓存成功", ((JsBeanRequest) request.element).getCallback());
        JsBean.Companion companion = JsBean.Companion;
        String callback = ((JsBeanRequest) request.element).getCallback();
        WebViewHolder webViewHolder2 = mainActivity.binding;
        companion.sendJsNative(callback, webViewHolder2 != null ? webViewHolder2.webView : null, CommonUtilsKt.toJson(jsBeanResponse2));
        return Unit.INSTANCE;
    }

    @Override
    public final Object startWith(Object obj, Object obj2) {
        return ((CleanCacheJob) a((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
