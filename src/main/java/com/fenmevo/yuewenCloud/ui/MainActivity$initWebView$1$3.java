package com.fenmevo.yuewenCloud.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.lifecycle.K_2;

import app.push.PushPayloadHandler;

import com.tencent.mmkv.MMKV;

import l2.j;

import s2.s_2;

public final class MainActivity$initWebView$1$3 extends WebViewClient {
    public final MainActivity activity;

    public MainActivity$initWebView$1$3(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        MainActivity context = this.activity;
        if (!context.payloadSent) {
            j payloadRef = new j();
            String payload = MMKV.a().getString("payload", "");
            payloadRef.a = payload;
            // Hand a payload stored before the page was ready over to the page once
            if (payload != null && payload.length() != 0) {
                s_2.h(K_2.e(context), null, new PushPayloadHandler(context, null, payloadRef), 3);
                context.payloadSent = true;
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        T1.a_2.a("onPageStarted url = " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.isForMainFrame() && this.activity.binding != null && this.activity.binding.webView != null) {
            this.activity.binding.webView.loadUrl("file:///android_asset/requestError.html");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        T1.a_2.a("New shouldOverrideUrlLoading: " + url);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        T1.a_2.a("Legacy shouldOverrideUrlLoading: " + url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
