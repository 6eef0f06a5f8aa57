/*
 * Loads the bundled requestError.html into the WebView held by webViewHolder when a main-frame
 * load fails. The holder's element must be a WebView before any error arrives, because it is cast
 * without a check.
 */
package com.fenmevo.yuewenCloud.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Ref;

public final class PolicyWebViewClient extends WebViewClient {
    public final Ref.ObjectRef webViewHolder;

    public PolicyWebViewClient(Ref.ObjectRef ref) {
        this.webViewHolder = ref;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.isForMainFrame()) {
            ((WebView) this.webViewHolder.element).loadUrl("file:///android_asset/requestError.html");
        }
    }
}
