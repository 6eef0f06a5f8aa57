/*
 * Routes the main WebView's browser-side events to MainActivity. Page permission requests and
 * video-capture choosers go through a camera permission request. Other file choosers go through a
 * storage permission dialog, and loading progress drives the splash and progress bar. The
 * activity's pendingPermissionRequest, filePathCallback and fileChooserParams are set here before
 * each permission flow starts, so the ActivityResultHandler given the outcome can reach them. Each
 * flow passes a different number to that handler.
 */
package com.fenmevo.yuewenCloud.ui;

import app.permission.FileChooserManager;
import app.permission.StoragePermissionTask;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.push.ActivityResultHandler;

import com.fenmevo.yuewenCloud.R;
import com.permissionx.guolindev.PermissionX;

import logger.Logger;

import java.util.Collections;
import java.util.List;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        if (result != null) {
            result.confirm();
        }
        Logger.log("onjsConfirm url = " + url + " message = " + message + " result = " + result);
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        final MainActivity context = this.activity;
        // Stored before the request so it can still be reached when the asynchronous permission
        // result arrives.
        context.pendingPermissionRequest = request;
        PermissionX.init(context).permissions("android.permission.CAMERA").request(new ActivityResultHandler(context, 4));
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // Progress 100 hides both the splash and the progress bar; any other value shows the bar
        // again, so the next load shows it anew. Each view is null-checked because it may be
        // absent.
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
        // Kept on the activity for every chooser, and also in FileChooserManager when the request
        // is a video capture.
        this.activity.filePathCallback = callback;
        this.activity.fileChooserParams = fileChooserParams;
        if (FileChooserManager.isVideoCapture(webView, fileChooserParams)) {
            FileChooserManager.getInstance().pendingCallback = callback;
            final MainActivity context = this.activity;
            PermissionX.init(context).permissions("android.permission.CAMERA").request(new ActivityResultHandler(context, 3));
        } else {
            // Android R and later ask for MANAGE_EXTERNAL_STORAGE; older releases ask for
            // READ_EXTERNAL_STORAGE.
            List permissionList = Collections.singletonList(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "android.permission.MANAGE_EXTERNAL_STORAGE" : "android.permission.READ_EXTERNAL_STORAGE");
            String title = this.activity.getString(R.string.file_access_title);
            String message = this.activity.getString(R.string.file_access_message);
            ActivityResultHandler dialogBuilder = new ActivityResultHandler(this.activity, 5);
            StoragePermissionTask showTask = new StoragePermissionTask(this.activity, dialogBuilder, title, message, permissionList);
            // The explanatory dialog and the request are posted to the UI thread.
            this.activity.runOnUiThread(showTask);
        }
        // Returning true tells WebView that the app answers the callback itself.
        return true;
    }
}
