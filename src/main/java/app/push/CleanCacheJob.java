/*
 * Clears the WebView cache and the whole default MMKV store on the main thread for the cleanCache
 * bridge call, then replies with a success message. Because clearAll empties the default store, it
 * also removes values saved through the storage bridge method and the "cid" key that getGeTuiCid
 * reads.
 */
package app.push;

import com.fenmevo.yuewenCloud.bean.JsBean;
import com.fenmevo.yuewenCloud.bean.JsBeanRequest;
import com.fenmevo.yuewenCloud.bean.JsBeanResponse;
import com.fenmevo.yuewenCloud.ui.MainActivity;
import com.tencent.mmkv.MMKV;

import common.CommonUtilsKt;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import databinding.WebViewHolder;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Ref;

import kotlin.ResultKt;

public final class CleanCacheJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Ref.ObjectRef request;

    public CleanCacheJob(MainActivity mainActivity, Continuation continuation, Ref.ObjectRef requestRef) {
        super(2, continuation);
        this.activity = mainActivity;
        this.request = requestRef;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CleanCacheJob(activity, completion, request);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = activity;
        WebViewHolder webViewHolder = mainActivity.binding;
        if (webViewHolder != null) {
            // Passing true also removes cached disk files, not only the in-memory cache. This step
            // is skipped when the binding is null, but the store is still wiped.
            webViewHolder.webView.clearCache(true);
        }
        MMKV.defaultMMKV().clearAll();
        // The reply reports status "0" whether or not a WebView was present to clear.
        JsBeanResponse response = new JsBeanResponse("0", "success", "清除缓存成功", ((JsBeanRequest) request.element).getCallback());
        String callback = ((JsBeanRequest) request.element).getCallback();
        JsBean.Companion.sendJsNative(callback, webViewHolder != null ? webViewHolder.webView : null, CommonUtilsKt.toJson(response));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CleanCacheJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
