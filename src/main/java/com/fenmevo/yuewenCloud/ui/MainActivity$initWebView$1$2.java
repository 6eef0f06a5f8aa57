package com.fenmevo.yuewenCloud.ui;

import N0.h_2;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.push.ActivityResultHandler;

import c2.e;

import h.E_2;

import java.util.List;

public final class MainActivity$initWebView$1$2 extends WebChromeClient {
    public final MainActivity activity;

    public MainActivity$initWebView$1$2(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        if (result != null) {
            result.confirm();
        }
        T1.a_2.a("onjsConfirm url = " + url + " message = " + message + " result = " + result);
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        final MainActivity context = this.activity;
        context.pendingPermissionRequest = request;
        final r0.f_2 permissionHelper = new r0.f_2(17, false);
        permissionHelper.b = context;
        permissionHelper.u(e.w0(new String[]{"android.permission.CAMERA"})).e(new ActivityResultHandler(context, 4));
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        if (newProgress == 100) {
            if (this.activity.splashView != null) {
                this.activity.splashView.setVisibility(View.GONE);
            }
            if (this.activity.binding != null && this.activity.binding.progressBar != null) {
                this.activity.binding.progressBar.setVisibility(View.GONE);
            }
        } else if (this.activity.binding != null && this.activity.binding.progressBar != null) {
            this.activity.binding.progressBar.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.activity.filePathCallback = callback;
        this.activity.fileChooserParams = fileChooserParams;
        if (r0.f_2.p(webView, fileChooserParams)) {
            r0.f_2.o().b = callback;
            final MainActivity context = this.activity;
            final r0.f_2 permissionHelper = new r0.f_2(17, false);
            permissionHelper.b = context;
            permissionHelper.u(e.w0(new String[]{"android.permission.CAMERA"})).e(new ActivityResultHandler(context, 3));
        } else {
            List permissionList = h_2.S(Build.VERSION.SDK_INT >= 30 ? "android.permission.MANAGE_EXTERNAL_STORAGE" : "android.permission.READ_EXTERNAL_STORAGE");
            String title = this.activity.getString(2131755359);
            String message = this.activity.getString(2131755358);
            E_2 dialogBuilder = new E_2(this.activity);
            r0.b_2 showTask = new r0.b_2(this.activity, dialogBuilder, title, message, permissionList);
            this.activity.runOnUiThread(showTask);
        }
        return true;
    }
}
