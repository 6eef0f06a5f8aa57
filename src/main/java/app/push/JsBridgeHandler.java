/*
 * Parses a JSON request from the web page with Gson, picks the action by its methods name and, for
 * most actions, answers through sendJsNative using the request's callback name. Storage,
 * unread-count and client-ID requests are handled inline. cleanCache, updateLatestApp,
 * appVersionCheck and appInitInfo are handed to a job run on the main dispatcher, sharing the Ref
 * that holds the request. When withContext suspends, tryPerform returns the suspension marker;
 * otherwise it returns Unit.
 */
package app.push;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.bean.JsBean;
import com.fenmevo.yuewenCloud.bean.JsBeanRequest;
import com.fenmevo.yuewenCloud.bean.JsBeanResponse;
import com.fenmevo.yuewenCloud.bean.JsCidBean;
import com.fenmevo.yuewenCloud.bean.JsLocalSaveBean;
import com.fenmevo.yuewenCloud.bean.JsSyncMsgBean;
import com.fenmevo.yuewenCloud.ui.MainActivity;
import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;

import common.CommonUtilsKt;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import databinding.WebViewHolder;

import kotlinx.coroutines.BuildersKt;

import app.coroutines.core.SelectOp;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.Dispatchers;

import logger.Logger;



// Dispatches a JSON request from the web page by its method name.
public final class JsBridgeHandler implements SelectOp {
    public final MainActivity activity;

    public JsBridgeHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object tryPerform(Object value, ContinuationImpl continuation) {
        String json = (String) value;
        // The request is kept in a Ref.ObjectRef because the job classes receive this same holder
        // and read the request from it.
        Ref.ObjectRef requestRef = new Ref.ObjectRef();
        requestRef.element = new Gson().fromJson(json, JsBeanRequest.class);
        StringBuilder sb = new StringBuilder("jsBean from js: ");
        JsBeanRequest jsBean = (JsBeanRequest) requestRef.element;
        sb.append(jsBean);
        Logger.log(sb.toString());
        String methods = jsBean.getMethods();
        // Switching on hashCode only narrows the candidate; each case still checks equals, so an
        // unknown name or a colliding hash falls through with no reply.
        int methodHash = methods.hashCode();
        MainActivity mainActivity = this.activity;
        switch (methodHash) {
            case -1884274053:
                if (methods.equals("storage")) {
                    JsLocalSaveBean jsLocalSaveBean = (JsLocalSaveBean) new Gson().fromJson(((JsBeanRequest) requestRef.element).getParamObj(), JsLocalSaveBean.class);
                    JsBeanResponse response = new JsBeanResponse("0", "存储内容成功", jsLocalSaveBean, ((JsBeanRequest) requestRef.element).getCallback());
                    // Only the save and get types touch MMKV. Any other type replies with the
                    // parsed bean echoed back and the initial message.
                    if (Intrinsics.areEqual(jsLocalSaveBean.getType(), JsLocalSaveBean.TYPE_SAVE)) {
                        MMKV.defaultMMKV().putString(jsLocalSaveBean.getKey(), jsLocalSaveBean.getValue());
                        response.setMessage(mainActivity.getString(R.string.toast_save_success));
                    } else if (Intrinsics.areEqual(jsLocalSaveBean.getType(), JsLocalSaveBean.TYPE_GET)) {
                        // A missing key reads as an empty string. The reply then carries a new
                        // get-typed bean holding the key and that value. Both branches set the
                        // same success message.
                        String stored = MMKV.defaultMMKV().getString(jsLocalSaveBean.getKey(), "");
                        String savedValue = stored == null ? "" : stored;
                        response.setMessage(mainActivity.getString(R.string.toast_save_success));
                        response.setData(new JsLocalSaveBean(JsLocalSaveBean.TYPE_GET, jsLocalSaveBean.getKey(), savedValue));
                    }
                    String callback = ((JsBeanRequest) requestRef.element).getCallback();
                    WebViewHolder webViewHolder = mainActivity.binding;
                    JsBean.Companion.sendJsNative(callback, webViewHolder != null ? webViewHolder.webView : null, CommonUtilsKt.toJson(response));
                }
                break;
            case -1742517530:
                if (methods.equals("syncMsg")) {
                    String unreadMsgNum = ((JsSyncMsgBean) new Gson().fromJson(((JsBeanRequest) requestRef.element).getParamObj(), JsSyncMsgBean.class)).getUnreadMsgNum();
                    int unreadCount = 0;
                    // A missing or non-numeric count becomes 0. For example, "7" sets the badge
                    // number to 7 and "abc" sets it to 0. No reply is sent for syncMsg.
                    if (unreadMsgNum != null) {
                        try {
                            unreadCount = Integer.parseInt(unreadMsgNum.toString());
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    Logger.log("unReadCount: " + unreadCount);
                    PushManager.getInstance().setBadgeNum(mainActivity, unreadCount);
                }
                break;
            case -1136574070:
                if (methods.equals("getGeTuiCid")) {
                    String cid = MMKV.defaultMMKV().getString("cid", "");
                    // The page is answered only when a non-empty cid is stored; otherwise its
                    // callback never fires.
                    if (cid != null && cid.length() != 0) {
                        String callback = ((JsBeanRequest) requestRef.element).getCallback();
                        WebViewHolder webViewHolder = mainActivity.binding;
                        JsBean.Companion.sendJsNative(callback, webViewHolder != null ? webViewHolder.webView : null, CommonUtilsKt.toJson(new JsBeanResponse("0", "获取CID成功", new JsCidBean(cid), ((JsBeanRequest) requestRef.element).getCallback())));
                    }
                }
                break;
            case -873754951:
                if (methods.equals("cleanCache")) {
                    // withContext runs the job on the main dispatcher. Returning
                    // COROUTINE_SUSPENDED hands control back to the caller until the job finishes,
                    // and the three cases below follow the same pattern.
                    Object cleanCacheResult = BuildersKt.withContext(Dispatchers.getMain(), new CleanCacheJob(mainActivity, null, requestRef), continuation);
                    if (cleanCacheResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return cleanCacheResult;
                    }
                }
                break;
            case -599643567:
                if (methods.equals("updateLatestApp")) {
                    Object updateResult = BuildersKt.withContext(Dispatchers.getMain(), new UpdateLatestAppJob(mainActivity, null, requestRef), continuation);
                    if (updateResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return updateResult;
                    }
                }
                break;
            case 949863377:
                if (methods.equals("appVersionCheck")) {
                    Object versionCheckResult = BuildersKt.withContext(Dispatchers.getMain(), new AppVersionCheckJob(mainActivity, null, requestRef), continuation);
                    if (versionCheckResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return versionCheckResult;
                    }
                }
                break;
            case 1016029983:
                if (methods.equals("appInitInfo")) {
                    Object initInfoResult = BuildersKt.withContext(Dispatchers.getMain(), new AppInitInfoJob(mainActivity, null, requestRef), continuation);
                    if (initInfoResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return initInfoResult;
                    }
                }
                break;
        }
        // Reached after inline handling, after an unknown method, or when a job completed without
        // suspending.
        return Unit.INSTANCE;
    }
}
