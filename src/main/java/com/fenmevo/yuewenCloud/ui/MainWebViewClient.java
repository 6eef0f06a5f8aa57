/*
 * Handles the main WebView's page-loading events for MainActivity. Navigations are logged, and a
 * failed main-frame load is replaced by the bundled error page. After a page finishes, a push
 * payload stored under the key payload in the default MMKV instance is passed to the page. The
 * activity's payloadSent flag makes that happen once across page loads.
 */
package com.fenmevo.yuewenCloud.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleOwnerKt;

import app.push.PushPayloadHandler;

import com.tencent.mmkv.MMKV;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import logger.Logger;


public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        MainActivity context = this.activity;
        if (!context.payloadSent) {
            // The payload goes in a Ref.ObjectRef to PushPayloadHandler. The handler is launched
            // in the activity's lifecycle scope, so it ends with the activity.
            Ref.ObjectRef payloadRef = new Ref.ObjectRef();
            String payload = MMKV.defaultMMKV().getString("payload", "");
            payloadRef.element = payload;
            // Hand a payload stored before the page was ready over to the page once
            if (payload != null && payload.length() != 0) {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new PushPayloadHandler(context, payloadRef).handle(cont));
                // Set only when a payload was found, so later page finishes read the store again
                // while it is empty.
                context.payloadSent = true;
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        Logger.log("onPageStarted url = " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures replace the page; failed subresources leave it as it is.
        if (request != null && request.isForMainFrame() && this.activity.binding != null && this.activity.binding.webView != null) {
            this.activity.binding.webView.loadUrl("file:///android_asset/requestError.html");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Logger.log("New shouldOverrideUrlLoading: " + url);
        // Both overrides only log and keep the default behaviour, which lets this WebView load the
        // URL.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        Logger.log("Legacy shouldOverrideUrlLoading: " + url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
