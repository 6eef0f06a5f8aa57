package com.fenmevo.yuewenCloud.ui;

import N.D_2;
import N.g_2;

import Q0.a_2;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.K_2;

import app.push.ConsentCheckCoroutine;

import b.k_2;

import c2.p_2;

import l2.j;

import s2.s_2;

public final class WelComeActivity extends AppCompatActivity {
    public final String policyFlagKey = "app_init_policy_flag";

    public final void showPolicyDialog(int index, String url) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(2131427379);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        String title = index != 0 ? (index != 1 ? "" : this.getResources().getString(2131755354)) : this.getResources().getString(2131755351);
        ((TextView) dialog.findViewById(2131231220)).setText(title);
        ((ImageView) dialog.findViewById(2131230967)).setOnClickListener(new a_2(7, dialog));
        j webViewHolder = new j();
        webViewHolder.a = dialog.findViewById(2131231268);
        ((WebView) webViewHolder.a).setHorizontalScrollBarEnabled(false);
        WebSettings settings = ((WebView) webViewHolder.a).getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUserAgentString(settings.getUserAgentString() + ";appPlatform");
        ((WebView) webViewHolder.a).setWebViewClient(new WelComeActivity$showPrivacyPolicy$dialog$1$2$2(webViewHolder));
        ((WebView) webViewHolder.a).requestFocus();
        ((WebView) webViewHolder.a).loadUrl(url);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialogWindow.setLayout((int)(metrics.widthPixels * 0.9), (int)(metrics.heightPixels * 0.8));
            dialogWindow.setGravity(17);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        k_2.a(this);
        View root = this.getLayoutInflater().inflate(2131427359, null, false);
        if ((ImageView) p_2.l(root, 2131230963) == null) {
            String resourceName = root.getResources().getResourceName(2131230963);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        setContentView((ConstraintLayout) root);
        D_2.l(this.findViewById(2131230992), new g_2(18));
        s_2.h(K_2.e(this), null, new ConsentCheckCoroutine(this, null), 3);
    }
}
