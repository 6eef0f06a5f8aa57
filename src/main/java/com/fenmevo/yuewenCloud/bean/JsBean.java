package com.fenmevo.yuewenCloud.bean;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import l2.e;
import l2.g_2;

import logger.Logger;

import util.StringHelper;

import viewmodel.JsViewModel;

public final class JsBean {
    public static final Companion Companion = new Companion(null);
    public static final String js_AppInitInfo = "appInitInfo";
    public static final String js_AppVersionCheck = "appVersionCheck";
    public static final String js_ClearCache = "cleanCache";
    public static final String js_GetPushCallBack = "getPushMsgCallback";
    public static final String js_GetPushMsg = "getPushMsg";
    public static final String js_SaveCid = "getGeTuiCid";
    public static final String js_Storage = "storage";
    public static final String js_SyncMsg = "syncMsg";
    public static final String js_UpdateLatestApp = "updateLatestApp";
    private final JsViewModel viewModel;

    public JsBean(JsViewModel jsViewModel) {
        g_2.e(jsViewModel, "viewModel");
        this.viewModel = jsViewModel;
    }

    /**
     * Called from page script. The raw message is passed on unchanged to the view model's
     * jsMessage.
     */
    @JavascriptInterface
    public final void JSToNative(String msg) {
        g_2.e(msg, "msg");
        JsViewModel jsViewModel = this.viewModel;
        jsViewModel.getClass();
        jsViewModel.jsMessage.k(msg);
    }

    public final JsViewModel getViewModel() {
        return this.viewModel;
    }

    public static final class Companion {
        public Companion(e marker) {
            this();
        }

        private static final void sendJsNative$lambda$0(String jsName, String result) {
            Logger.log("js native jsName: " + jsName + ", result: " + result);
        }

        public final void sendJsNative(String jsName, WebView webView, String jsonParams) {
            g_2.e(jsName, "jsName");
            // Backslashes are doubled before quotes and line breaks are escaped. Otherwise the
            // backslashes added by those later steps would be doubled again.
            g_2.e(jsonParams, "jsonParams");
            // Escape the parameters so they stay inside the single-quoted JavaScript string literal
            String escapedParams = jsonParams.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // For example, jsName "syncMsg" with params {"a":"x'y"} gives
            // javascript:syncMsg('{"a":"x\'y"}').
            String jsCode = "javascript:" + jsName + "('" + escapedParams + "')";
            Logger.log(StringHelper.concat("jsCode: ", jsCode));
            // With a null WebView the code is only logged and nothing runs.
            if (webView != null) {
                webView.evaluateJavascript(jsCode, result -> sendJsNative$lambda$0(jsName, result));
            }
        }

        private Companion() {
        }
    }
}
