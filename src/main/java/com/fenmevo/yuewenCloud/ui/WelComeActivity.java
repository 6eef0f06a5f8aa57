/*
 * Shows the splash layout and launches ConsentCheckCoroutine on the lifecycle scope, passing this
 * activity to it. showPolicyDialog opens a centred dialog whose WebView loads a given URL, with
 * the title chosen by index and a close icon that dismisses it.
 */
package com.fenmevo.yuewenCloud.ui;

import com.fenmevo.yuewenCloud.R;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.viewbinding.ViewBindings;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;

import app.push.ConsentCheckCoroutine;

import androidx.activity.EdgeToEdge;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class WelComeActivity extends AppCompatActivity {
    public final String policyFlagKey = "app_init_policy_flag";

    /**
     * Index 0 titles the dialog with the user-agreement string and 1 with the privacy-policy
     * string; any other value leaves the title empty.
     */
    public final void showPolicyDialog(int index, String url) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_policy);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        String title = index != 0 ? (index != 1 ? "" : this.getResources().getString(R.string.privacy_policy)) : this.getResources().getString(R.string.user_agreement);
        ((TextView) dialog.findViewById(R.id.tv_policy_title)).setText(title);
        ((ImageView) dialog.findViewById(R.id.iv_close)).setOnClickListener(v -> dialog.dismiss());
        // Held in a Ref so PolicyWebViewClient receives the same holder that this method fills.
        Ref.ObjectRef webViewHolder = new Ref.ObjectRef();
        webViewHolder.element = dialog.findViewById(R.id.web_view_policy);
        ((WebView) webViewHolder.element).setHorizontalScrollBarEnabled(false);
        WebSettings settings = ((WebView) webViewHolder.element).getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        // Policy pages use the normal cache mode, unlike the main WebView, which loads with
        // LOAD_NO_CACHE.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Appends the same platform marker to the user agent as the main WebView does.
        settings.setUserAgentString(settings.getUserAgentString() + ";appPlatform");
        ((WebView) webViewHolder.element).setWebViewClient(new PolicyWebViewClient(webViewHolder));
        ((WebView) webViewHolder.element).requestFocus();
        ((WebView) webViewHolder.element).loadUrl(url);
        // The dialog is shown first and then sized to 90% of the screen width and 80% of its
        // height, truncated to int; on a 1080 x 2400 display that is 972 x 1920 pixels.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialogWindow.setLayout((int)(metrics.widthPixels * 0.9), (int)(metrics.heightPixels * 0.8));
            dialogWindow.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Inflates the welcome layout and throws with the resource name if the splash image is
     * missing. It then pads the root by the system-bar insets and starts the consent check on the
     * lifecycle scope, so the check is cancelled if the activity is destroyed.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        View root = this.getLayoutInflater().inflate(R.layout.activity_welcome, null, false);
        if ((ImageView) ViewBindings.findChildViewById(root, R.id.iv_splash) == null) {
            String resourceName = root.getResources().getResourceName(R.id.iv_splash);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        setContentView((ConstraintLayout) root);
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConsentCheckCoroutine(this, null));
    }
}
