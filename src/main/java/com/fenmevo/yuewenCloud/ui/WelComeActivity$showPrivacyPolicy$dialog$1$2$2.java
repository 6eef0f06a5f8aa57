package com.fenmevo.yuewenCloud.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import l2.j;

public final class WelComeActivity$showPrivacyPolicy$dialog$1$2$2 extends WebViewClient {
    public final j webViewHolder;

    public WelComeActivity$showPrivacyPolicy$dialog$1$2$2(j ref) {
        this.webViewHolder = ref;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.isForMainFrame()) {
            ((WebView) this.webViewHolder.a).loadUrl("file:///android_asset/requestError.html");
        }
    }
}
