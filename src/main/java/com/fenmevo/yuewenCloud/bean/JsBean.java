/*
 * Two-way bridge between the app's WebView page and its view model. Text the page sends through
 * JSToNative goes unchanged into the view model's jsMessage flow. sendJsNative works the other
 * way: it calls a named global JavaScript function with a JSON string argument and logs the value
 * that call returns.
 */
package com.fenmevo.yuewenCloud.bean;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import logger.Logger;


import viewmodel.MainViewModel;

public final class JsBean {
    public static final Companion Companion = new Companion();
    public static final String js_AppInitInfo = "appInitInfo";
    public static final String js_AppVersionCheck = "appVersionCheck";
    public static final String js_ClearCache = "cleanCache";
    public static final String js_GetPushCallBack = "getPushMsgCallback";
    public static final String js_GetPushMsg = "getPushMsg";
    public static final String js_SaveCid = "getGeTuiCid";
    public static final String js_Storage = "storage";
    public static final String js_SyncMsg = "syncMsg";
    public static final String js_UpdateLatestApp = "updateLatestApp";
    private final MainViewModel viewModel;

    public JsBean(MainViewModel jsViewModel) {
        Intrinsics.checkNotNullParameter(jsViewModel, "viewModel");
        this.viewModel = jsViewModel;
    }

    @JavascriptInterface
    public final void JSToNative(String msg) {
        // A null message from the page throws here, before anything reaches the view model.
        Intrinsics.checkNotNullParameter(msg, "msg");
        MainViewModel jsViewModel = this.viewModel;
        // The boolean that tryEmit returns is not checked, so a message the flow does not accept
        // is not retried.
        jsViewModel.jsMessage.tryEmit(msg);
    }

    public final MainViewModel getViewModel() {
        return this.viewModel;
    }

    /** The companion's sendJsNative, as Kotlin callers name it. */
    public static void sendJsNative(String jsName, WebView webView, String jsonParams) {
        Companion.sendJsNative(jsName, webView, jsonParams);
    }

    public static final class Companion {
        private static final void logResult(String jsName, String result) {
            Logger.log("js native jsName: " + jsName + ", result: " + result);
        }

        public final void sendJsNative(String jsName, WebView webView, String jsonParams) {
            Intrinsics.checkNotNullParameter(jsName, "jsName");
            Intrinsics.checkNotNullParameter(jsonParams, "jsonParams");
            // Escape the parameters so they stay inside the single-quoted JavaScript string literal
            String escapedParams = jsonParams.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // For example, jsName syncMsg with params {"n":"it's"} gives
            // javascript:syncMsg('{"n":"it\'s"}').
            String jsCode = "javascript:" + jsName + "('" + escapedParams + "')";
            Logger.log("jsCode: " + jsCode);
            // With no WebView the code is only logged and nothing runs.
            if (webView != null) {
                webView.evaluateJavascript(jsCode, result -> logResult(jsName, result));
            }
        }

        private Companion() {
        }
    }
}
