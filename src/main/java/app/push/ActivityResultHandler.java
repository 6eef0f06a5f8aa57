/*
 * Routes Android activity results and PermissionX permission outcomes back into MainActivity,
 * choosing the branch by the kind fixed at construction. onActivityResult handles a barcode scan
 * result for kind 0 and a Boolean permission grant for any other kind. onResult handles kinds 2, 3
 * and 5 explicitly and treats every other kind as a pending WebView permission request. It reads
 * and clears state kept on the activity (binding, filePathCallback, fileChooserParams,
 * pendingPermissionRequest) and on the FileChooserManager singleton, so those fields must be set
 * before the matching request is launched.
 */
package app.push;

import androidx.activity.result.ActivityResultCallback;

import android.content.Intent;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import app.permission.FileChooserManager;

import com.permissionx.guolindev.callback.RequestCallback;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.ui.CustomScanActivity;
import com.fenmevo.yuewenCloud.ui.MainActivity;

import common.CommonUtilsKt;

import databinding.WebViewHolder;

import kotlin.jvm.internal.Intrinsics;

import logger.Logger;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// kind selects which activity or permission result this instance handles.
public final class ActivityResultHandler implements RequestCallback, ActivityResultCallback {
    /**
     * Both callbacks switch on this value, and the sets overlap. In onActivityResult every
     * non-zero kind takes the Boolean branch, so such an instance must receive a Boolean there or
     * the cast fails.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(Object result) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                ScanIntentResult scanResult = (ScanIntentResult) result;
                if (scanResult != null) {
                    String contents = scanResult.getContents();
                    // Null contents shows a toast and leaves the text field untouched. Non-null
                    // text goes into contentText only while the binding exists.
                    if (contents == null) {
                        Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                    } else {
                        WebViewHolder webViewHolder = activity.binding;
                        if (webViewHolder != null) {
                            webViewHolder.contentText.setText(contents);
                        }
                    }
                }
                break;
            default:
                Boolean isGranted = (Boolean) result;
                // A denied grant opens a dialog whose action is NotificationPermissionTask kind 1.
                // That task goes straight to the notification settings screen instead of asking
                // again.
                if (!isGranted.booleanValue()) {
                    String title = activity.getResources().getString(R.string.tip_attention);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    String message = activity.getResources().getString(R.string.msg_open_notice);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    CommonUtilsKt.showDialog(activity, title, message, new NotificationPermissionTask(activity, 1));
                }
                break;
        }
    }

    @Override
    public void onResult(boolean allGranted, List grantedList, List deniedList) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 2:
                if (allGranted) {
                    ScanOptions scanOptions = new ScanOptions();
                    // getMoreExtras is cast to HashMap and filled in place, so these keys travel
                    // with the scan options. Only QR codes are accepted, and CustomScanActivity
                    // hosts the camera.
                    HashMap hashMap = (HashMap) scanOptions.getMoreExtras();
                    hashMap.put("PROMPT_MESSAGE", "请扫描二维码");
                    hashMap.put("BEEP_ENABLED", Boolean.FALSE);
                    hashMap.put("SCAN_CAMERA_ID", 0);
                    hashMap.put("SCAN_ORIENTATION_LOCKED", Boolean.TRUE);
                    List<String> formatsList = Arrays.asList("QR_CODE");
                    scanOptions.setDesiredBarcodeFormats(formatsList);
                    scanOptions.setCaptureActivity(CustomScanActivity.class);
                    activity.scanLauncher.launch(scanOptions);
                } else {
                    Toast.makeText(activity, "相机权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (allGranted) {
                    Logger.log("camera permission granted");
                    FileChooserManager fileChooserManager = FileChooserManager.getInstance();
                    WebViewHolder webViewHolder = activity.binding;
                    Intrinsics.checkNotNull(webViewHolder);
                    ValueCallback valueCallback = activity.filePathCallback;
                    WebChromeClient.FileChooserParams fileChooserParams = activity.fileChooserParams;
                    WebView webView = webViewHolder.webView;
                    Log.d(">>", "recordVideoForApi21 url=" + webView.getUrl());
                    // The capture intent is started only when FileChooserManager reports a
                    // video-capture request from the page. Otherwise this branch leaves both
                    // callbacks as they are.
                    if (FileChooserManager.isVideoCapture(webView, fileChooserParams)) {
                        // The callback is parked on the singleton before launch. The catch below
                        // clears it again, so it stays set only when the capture activity actually
                        // started.
                        fileChooserManager.pendingCallback = valueCallback;
                        try {
                            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                            intent.putExtra("android.intent.extra.videoQuality", 1);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                            activity.startActivityForResult(intent, 17);
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileChooserManager.pendingCallback = null;
                            activity.filePathCallback = null;
                            valueCallback.onReceiveValue(null);
                        }
                    }
                } else {
                    // On denial, the callback parked on FileChooserManager receives null, not
                    // activity.filePathCallback. Both references are then cleared.
                    ValueCallback pendingCallback = (ValueCallback) FileChooserManager.getInstance().pendingCallback;
                    if (pendingCallback != null) {
                        pendingCallback.onReceiveValue(null);
                    }
                    FileChooserManager.getInstance().pendingCallback = null;
                    activity.filePathCallback = null;
                }
                break;
            case 5:
                if (allGranted) {
                    // Starts the WebView's own chooser intent under
                    // activity.fileChooserRequestCode; fileChooserParams must be non-null here.
                    activity.startActivityForResult(activity.fileChooserParams.createIntent(), activity.fileChooserRequestCode);
                } else if (activity.filePathCallback != null) {
                    activity.filePathCallback.onReceiveValue(null);
                    activity.filePathCallback = null;
                }
                break;
            default:
                if (allGranted) {
                    Logger.log("camera permission granted");
                    PermissionRequest permissionRequest = activity.pendingPermissionRequest;
                    // A pending WebView permission request with an origin is granted every
                    // resource it asked for. Without one, the WebView steps back in history if it
                    // can. A denial leaves both untouched.
                    if (permissionRequest != null && permissionRequest.getOrigin() != null) {
                        permissionRequest.grant(permissionRequest.getResources());
                    } else {
                        WebViewHolder binding = activity.binding;
                        Intrinsics.checkNotNull(binding);
                        if (binding.webView.canGoBack()) {
                            binding.webView.goBack();
                        }
                    }
                }
                break;
        }
    }
}
