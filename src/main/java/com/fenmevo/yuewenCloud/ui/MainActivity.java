/*
 * Hosts the app's web front end in a WebView and links it to native push, scanning, permission and
 * file-picking features. onCreate binds the layout into a WebViewHolder, wires the toolbar
 * controls, starts MainInitCoroutine on the lifecycle scope and then calls initWebView.
 * initWebView exposes a JsBean built on the lazily created MainViewModel to page script as
 * "android". Push payloads arrive on the launching intent or through onNewIntent and go to
 * handleIntent, which either stores them in MMKV for the page to collect or sends them at once
 * through PushMsgCallbackSender. The page's file-chooser callbacks are kept in a field and in
 * FileChooserManager until onActivityResult or onDestroy answers them.
 */
package com.fenmevo.yuewenCloud.ui;

import androidx.activity.EdgeToEdge;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;

import androidx.core.view.WindowInsetsCompat;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import app.push.ActivityResultHandler;
import app.push.LazyViewModelProvider;
import app.push.MainInitCoroutine;
import app.push.PushMsgCallbackSender;

import databinding.WebViewHolder;

import com.google.gson.Gson;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.bean.JsBean;
import com.fenmevo.yuewenCloud.bean.JsPayLoadBean;
import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;

import com.journeyapps.barcodescanner.ScanContract;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;

import app.permission.FileChooserManager;

import logger.Logger;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import viewmodel.MainViewModel;

public final class MainActivity extends AppCompatActivity {
    public WebViewHolder binding;
    /**
     * Created on the first getValue(), which initWebView triggers; the three LazyViewModelProvider
     * instances supply its store, factory and creation extras.
     */
    public final ViewModelLazy<MainViewModel> viewModel;
    public ViewModelProvider.Factory defaultViewModelFactory;
    /**
     * Time in milliseconds of the last back press that reached the exit check; it starts at 0, so
     * the first such press only shows the toast.
     */
    public long lastBackPressTime;

    /**
     * Both launchers are registered in the constructor because registerForActivityResult must be
     * called before the activity is started; ActivityResultHandler modes 0 and 1 receive the scan
     * result and the notification-permission result.
     */
    public final ActivityResultLauncher scanLauncher;
    public PermissionRequest pendingPermissionRequest;
    public final ActivityResultLauncher notificationPermissionLauncher;
    public ImageView splashView;
    /**
     * Reset to false on every onCreate.
     */
    public boolean payloadSent;

    /**
     * The page's pending callback for fileChooserRequestCode; it is set to null each time it is
     * answered, so it is never called twice.
     */
    public ValueCallback filePathCallback;
    public WebChromeClient.FileChooserParams fileChooserParams;
    public final int fileChooserRequestCode = 100;

    public MainActivity() {
        final LazyViewModelProvider initializer = new LazyViewModelProvider(this, 0);
        final LazyViewModelProvider storeProducer = new LazyViewModelProvider(this, 1);
        final LazyViewModelProvider extrasProducer = new LazyViewModelProvider(this, 2);
        // ViewModelLazy takes the class, then the store producer, then the factory producer, then
        // the extras producer, so the mode-0 provider is the factory source.
        viewModel = new ViewModelLazy(JvmClassMappingKt.getKotlinClass(MainViewModel.class), storeProducer, initializer, extrasProducer);
        scanLauncher = registerForActivityResult(new ScanContract(), new ActivityResultHandler(this, 0));
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 1));
    }


    /**
     * Parses the "payload" extra into a JsPayLoadBean and updates the launcher badge with its
     * unread count in both modes. With saveOnly set, the raw string is only stored in MMKV.
     * Otherwise a coroutine on the lifecycle scope sends it, so the send is cancelled if the
     * activity is destroyed first.
     */
    public final void handleIntent(Intent intent, boolean saveOnly) {
        String payload = intent.getStringExtra("payload");
        if (payload == null || payload.length() == 0) {
            Logger.log("handleIntent no payload");
            return;
        }
        Logger.log("handleIntent Send to H5 payload: " + payload);
        // Held in a Ref so the coroutine lambda below can capture the parsed bean.
        Ref.ObjectRef payloadRef = new Ref.ObjectRef();
        payloadRef.element = new Gson().fromJson(payload, JsPayLoadBean.class);
        // Gson returns null for a JSON null literal, so such a payload changes nothing.
        if (payloadRef.element == null) {
            return;
        }
        PushManager.getInstance().setBadgeNum(this, ((JsPayLoadBean) payloadRef.element).getNoReadCount());
        if (saveOnly) {
            // Stored so the page can pick it up once it has finished loading
            MMKV.defaultMMKV().putString("payload", payload);
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new PushMsgCallbackSender(this, payloadRef).send(cont));
    }

    /**
     * From Android O (API 26) this opens the app's own notification settings, passing the package
     * as an extra; older releases only have the general app-details screen, which is addressed by
     * a "package:" URI.
     */
    public final void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName());
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + this.getPackageName()));
        }
        this.startActivity(intent);
    }

    /**
     * Two chooser flows end here. Request code 17 answers the callback held by FileChooserManager
     * with at most one Uri, and fileChooserRequestCode answers filePathCallback with every
     * selected Uri. A cancelled or empty result is passed on as null so the page's chooser does
     * not stay pending.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri[] uriArray = null;
        if (requestCode == 17) {
            FileChooserManager chooser = FileChooserManager.getInstance();
            if (chooser.pendingCallback == null) {
                return;
            }
            // Example: a cancel gives RESULT_CANCELED, so result and results are both null and the
            // callback receives null.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            Uri[] results = result == null ? null : new Uri[]{result};
            ValueCallback callback = (ValueCallback) chooser.pendingCallback;
            callback.onReceiveValue(results);
            chooser.pendingCallback = null;
            // Also cleared here because, as onDestroy's check allows, it can be the same object
            // the manager held.
            filePathCallback = null;
            return;
        }
        if (requestCode == this.fileChooserRequestCode) {
            if (resultCode != RESULT_OK || data == null) {
                ValueCallback v = filePathCallback;
                if (v != null) {
                    v.onReceiveValue(null);
                }
                filePathCallback = null;
                return;
            } else if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                int itemCount = clipData.getItemCount();
                ArrayList results = new ArrayList();
                for (int i = 0; i < itemCount; i++) {
                    results.add(clipData.getItemAt(i).getUri());
                }
                uriArray = (Uri[])results.toArray(new Uri[0]);
            } else if (data.getData() != null) {
                uriArray = new Uri[]{data.getData()};
            }
            ValueCallback callback = filePathCallback;
            if (callback != null) {
                callback.onReceiveValue(uriArray);
            }
            filePathCallback = null;
        }

    }

    /**
     * Navigates back through the WebView history first; only on the first page does the
     * double-press rule apply. Example: a toast at 10,000 ms and a press at 11,500 ms give 12,000
     * > 11,500, so the activity finishes, while a press at 12,500 ms shows the toast again.
     */
    @Override
    public final void onBackPressed() {
        if (binding != null && binding.webView != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            finish();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
        // Updated after both branches, so each press starts a new 2-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * The binding is built by hand: each required view is looked up in turn and missingId records
     * the one being checked, so the exception names the first view that is absent. The splash,
     * logo and two text views are only checked for presence and are not kept in the holder.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payloadSent = false;
        EdgeToEdge.enable(this);
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        WebViewHolder inflated = null;
        int missingId = R.id.button;
        Button button = (Button) ViewBindings.findChildViewById(view, missingId);
        if (button != null) {
            missingId = R.id.content_text;
            EditText editText = (EditText) ViewBindings.findChildViewById(view, missingId);
            if (editText != null) {
                missingId = R.id.iv_splash;
                if ((ImageView) ViewBindings.findChildViewById(view, missingId) != null) {
                    missingId = R.id.iv_first;
                    ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(view, missingId);
                    if (firstIcon != null) {
                        missingId = R.id.iv_logo;
                        if ((ImageView) ViewBindings.findChildViewById(view, missingId) != null) {
                            missingId = R.id.iv_scan;
                            ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(view, missingId);
                            if (secondIcon != null) {
                                missingId = R.id.first_layout;
                                ConstraintLayout firstLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, missingId);
                                if (firstLayout != null) {
                                    missingId = R.id.second_layout;
                                    ConstraintLayout secondLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, missingId);
                                    if (secondLayout != null) {
                                        ConstraintLayout root = (ConstraintLayout) view;
                                        missingId = R.id.progress_bar;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, missingId);
                                        if (progressBar != null) {
                                            missingId = R.id.tv_first;
                                            if ((TextView) ViewBindings.findChildViewById(view, missingId) != null) {
                                                missingId = R.id.tv_second;
                                                if ((TextView) ViewBindings.findChildViewById(view, missingId) != null) {
                                                    missingId = R.id.web_view;
                                                    WebView webView = (WebView) ViewBindings.findChildViewById(view, missingId);
                                                    if (webView != null) {
                                                        inflated = new WebViewHolder(root, button, editText, firstIcon,
                                                                secondIcon, firstLayout, secondLayout, progressBar, webView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (inflated == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        binding = inflated;
        setContentView(binding.root);
        // Pads the root by the system-bar insets, because EdgeToEdge lets content draw under the
        // bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // The scan icon first requests the camera permission, and mode 2 of ActivityResultHandler
        // receives the PermissionX result.
        binding.secondIcon.setOnClickListener(v -> PermissionX.init(this).permissions("android.permission.CAMERA").request(new ActivityResultHandler(this, 2)));
        // Loads the field's text into the WebView as a URL; the first icon below clears that
        // field.
        binding.button.setOnClickListener(v -> binding.webView.loadUrl(binding.contentText.getText().toString()));
        binding.firstIcon.setOnClickListener(v -> binding.contentText.setText(""));
        splashView = this.findViewById(R.id.iv_splash);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new MainInitCoroutine(this).init(cont));
        initWebView();
    }

    /**
     * Configures the WebView settings, attaches the chrome and view clients, exposes the bridge
     * and loads the start page. It returns early when there is no binding, but by then debugging
     * has already been enabled for the whole process.
     */
    private void initWebView() {
        WebView.setWebContentsDebuggingEnabled(true);
        if (binding == null) {
            return;
        }
        WebView webView = binding.webView;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setBlockNetworkImage(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Markers appended to the default user agent, which pages can read to tell they are
        // running inside this app.
        settings.setUserAgentString(settings.getUserAgentString() + ";appPlatform");
        settings.setUserAgentString(settings.getUserAgentString() + ";kyc/h5face;kyc/2.0");
        webView.setWebChromeClient(new MainWebChromeClient(this));
        webView.setWebViewClient(new MainWebViewClient(this));
        // The view model is created on first access and cached in the lazy holder
        MainViewModel model = this.viewModel.getValue();
        // JsBean's annotated methods become callable from page script as window.android.
        webView.addJavascriptInterface(new JsBean(model), "android");
        webView.requestFocus();
        webView.loadUrl("https://portal.example/h5/");

    }

    /**
     * Removes the bridge and destroys the WebView, then answers any chooser callback still pending
     * with null and clears both references, so the page side is not left waiting.
     */
    @Override
    public final void onDestroy() {
        if (binding != null) {
            binding.webView.removeJavascriptInterface("android");
        }
        if (binding != null) {
            binding.webView.destroy();
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        ValueCallback chooserCallback = (ValueCallback) FileChooserManager.getInstance().pendingCallback;
        // A recording's pending callback is the page's own one, answered just above.
        if (chooserCallback != null && chooserCallback != filePathCallback) {
            chooserCallback.onReceiveValue(null);
        }
        filePathCallback = null;
        FileChooserManager.getInstance().pendingCallback = null;
        super.onDestroy();
    }

    /**
     * Handles the payload at once with saveOnly false and then makes the new intent current.
     * Because onResume follows and reads getIntent, the same payload is also stored in MMKV before
     * its extra is removed.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("onNewIntent intent = " + (intent != null ? intent.getStringExtra("payload") : null));
        String payload = intent != null ? intent.getStringExtra("payload") : null;
        if (payload != null) {
            this.handleIntent(intent, false);
            this.setIntent(intent);
        }
    }

    /**
     * Any payload on the current intent is stored rather than sent through handleIntent, and the
     * badge count is updated on the way.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Intent intent = this.getIntent();
        this.handleIntent(intent, true);
        // Stored once: a later resume must not store a payload the page has already had.
        intent.removeExtra("payload");
    }
}
