package com.fenmevo.yuewenCloud.ui;

import N.D_2;

import R1.u_2;

import T0.m_2;

import Y1.h_2;

import a0.d_2;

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
import androidx.lifecycle.K_2;
import androidx.lifecycle.P_2;
import androidx.lifecycle.S_2;
import androidx.lifecycle.U_2;

import app.push.ActivityResultHandler;
import app.push.LazyViewModelProvider;
import app.push.MainInitCoroutine;
import app.push.PushMsgCallbackSender;

import binding.WebViewHolder;

import c2.p_2;

import com.fenmevo.yuewenCloud.bean.JsBean;
import com.fenmevo.yuewenCloud.bean.JsPayLoadBean;
import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;

import d.e;

import java.util.ArrayList;

import l2.j;

import app.permission.f_2;

import s2.s_2;

import viewmodel.MainViewModel;

public final class MainActivity extends AppCompatActivity {
    public WebViewHolder binding;
    public final W1.a_2 viewModel;
    public long lastBackPressTime;

    public final e permissionLauncher;
    public PermissionRequest pendingPermissionRequest;
    public final e fileChooserLauncher;
    public ImageView splashView;
    public boolean payloadSent;

    public ValueCallback filePathCallback;
    public WebChromeClient.FileChooserParams fileChooserParams;
    public final int fileChooserRequestCode = 100;

    public MainActivity() {
        final LazyViewModelProvider initializer = new LazyViewModelProvider(this, 0);
        final LazyViewModelProvider storeProducer = new LazyViewModelProvider(this, 1);
        final LazyViewModelProvider extrasProducer = new LazyViewModelProvider(this, 2);
        viewModel = new W1.a_2(l2.k_2.a(MainViewModel.class), storeProducer, initializer, extrasProducer);
        permissionLauncher = l.c(new StringBuilder("activity_rq#").append(k.getAndIncrement()).toString(), this, new u_2(0), new ActivityResultHandler(this, 0));
        fileChooserLauncher = l.c(new StringBuilder("activity_rq#").append(k.getAndIncrement()).toString(), this, new u_2(3), new ActivityResultHandler(this, 1));
    }


    public final void handleIntent(Intent intent, boolean saveOnly) {
        String payload = intent.getStringExtra("payload");
        if (payload == null || payload.length() == 0) {
            T1.a_2.a("handleIntent no payload");
            return;
        }
        T1.a_2.a("handleIntent Send to H5 payload: " + payload);
        j payloadRef = new j();
        payloadRef.a = new m_2().d(JsPayLoadBean.class, payload);
        PushManager.getInstance().setBadgeNum(this, ((JsPayLoadBean) payloadRef.a).getNoReadCount());
        if (saveOnly) {
            // Stored so the page can pick it up once it has finished loading
            MMKV.a().putString("payload", payload);
            return;
        }
        s_2.h(K_2.e(this), null, new PushMsgCallbackSender(this, null, payloadRef), 3);
    }

    public final void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName());
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + this.getPackageName()));
        }
        this.startActivity(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri[] uriArray = null;
        if (requestCode == 17) {
            f_2 chooser = f_2.o();
            if (chooser.b == null) {
                return;
            }
            Uri result = data != null && resultCode == -1 ? data.getData() : null;
            Uri[] results = result == null ? null : new Uri[]{result};
            ValueCallback callback = (ValueCallback) chooser.b;
            callback.onReceiveValue(results);
            chooser.b = null;
            return;
        }
        if (requestCode == this.fileChooserRequestCode) {
            if (resultCode != ((int)-1) || data == null) {
                ValueCallback v = filePathCallback;
                if (v != null) {
                    v.onReceiveValue(null);
                }
                return;
            } else if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                int itemCount = clipData.getItemCount();
                ArrayList results = new ArrayList();
                for (int i = 0; i < itemCount; i++) {
                    ClipData clipData2 = data.getClipData();
                    results.add(clipData2.getItemAt(i).getUri());
                }
                uriArray = (Uri[])results.toArray(new Uri[0]);
            } else if (data.getData() != null) {
                uriArray = new Uri[]{data.getData()};
            }
            ValueCallback callback = filePathCallback;
            if (callback != null) {
                callback.onReceiveValue(uriArray);
            }
        }

    }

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
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payloadSent = false;
        b.k_2.a(this);
        View view = getLayoutInflater().inflate(2131427358, null, false);
        WebViewHolder inflated = null;
        int missingId = 2131230825;
        Button button = (Button) p_2.l(view, missingId);
        if (button != null) {
            missingId = 2131230907;
            EditText editText = (EditText) p_2.l(view, missingId);
            if (editText != null) {
                missingId = 2131230963;
                if ((ImageView) p_2.l(view, missingId) != null) {
                    missingId = 2131230964;
                    ImageView firstIcon = (ImageView) p_2.l(view, missingId);
                    if (firstIcon != null) {
                        missingId = 2131230965;
                        if ((ImageView) p_2.l(view, missingId) != null) {
                            missingId = 2131230966;
                            ImageView secondIcon = (ImageView) p_2.l(view, missingId);
                            if (secondIcon != null) {
                                missingId = 2131230981;
                                ConstraintLayout firstLayout = (ConstraintLayout) p_2.l(view, missingId);
                                if (firstLayout != null) {
                                    missingId = 2131230982;
                                    ConstraintLayout secondLayout = (ConstraintLayout) p_2.l(view, missingId);
                                    if (secondLayout != null) {
                                        ConstraintLayout root = (ConstraintLayout) view;
                                        missingId = 2131231115;
                                        ProgressBar progressBar = (ProgressBar) p_2.l(view, missingId);
                                        if (progressBar != null) {
                                            missingId = 2131231215;
                                            if ((TextView) p_2.l(view, missingId) != null) {
                                                missingId = 2131231249;
                                                if ((TextView) p_2.l(view, missingId) != null) {
                                                    missingId = 2131231267;
                                                    WebView webView = (WebView) p_2.l(view, missingId);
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
        D_2.l(findViewById(2131230992), new N.g_2(17));
        binding.root.post(new A0.b_2(16, this));
        binding.secondIcon.setOnClickListener(new Q0.a_2(6, this));
        binding.button.setOnClickListener(new h_2(binding, 1, this));
        binding.firstIcon.setOnClickListener(new Q0.a_2(5, binding));
        splashView = (ImageView) this.findViewById(2131230963);
        s_2.h(K_2.e(this), null, new MainInitCoroutine(this, null), 3);
        initWebView();
    }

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
        settings.setUserAgentString(settings.getUserAgentString() + ";appPlatform");
        settings.setUserAgentString(settings.getUserAgentString() + ";kyc/h5face;kyc/2.0");
        webView.setWebChromeClient(new MainActivity$initWebView$1$2(this));
        webView.setWebViewClient(new MainActivity$initWebView$1$3(this));
        // The view model is created on first access and cached in the lazy holder
        W1.a_2 lazy = this.viewModel;
        P_2 model = (P_2) lazy.e;
        if (model == null) {
            U_2 store = ((LazyViewModelProvider) lazy.b).activity.d();
            S_2 factory = (S_2) ((LazyViewModelProvider) lazy.c).b();
            d_2 extras = ((LazyViewModelProvider) lazy.d).activity.a();
            model = new f_2(store, factory, extras).n((l2.d_2) lazy.a);
            lazy.e = model;
        }
        webView.addJavascriptInterface(new JsBean((MainViewModel) model), "android");
        webView.requestFocus();
        webView.loadUrl("https://portal.example/h5/");

    }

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
        filePathCallback = null;
        ValueCallback chooserCallback = (ValueCallback) f_2.o().b;
        if (chooserCallback != null) {
            chooserCallback.onReceiveValue(null);
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        T1.a_2.a("onNewIntent intent = " + (intent != null ? intent.getStringExtra("payload") : null));
        String payload = intent != null ? intent.getStringExtra("payload") : null;
        if (payload != null) {
            this.handleIntent(intent, false);
            this.setIntent(intent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intent intent = this.getIntent();
        this.handleIntent(intent, true);
    }
}
