package com.fenmevo.yuewenCloud.ui;

import A1.c_2;

import R1.j;
import R1.o_2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import c2.p_2;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import databinding.ActivityBinding;

import l2.g_2;

import listener.ClickHandler;

import app.permission.f_2;

public final class CustomScanActivity extends CaptureActivity implements o_2 {
    public static final int DEFAULT_ORIENTATION;
    public ActivityBinding binding;
    public j captureManager;

    static {
        DEFAULT_ORIENTATION = 0;
    }

    /**
     * Throws until onCreate has assigned the binding.
     */
    public final ActivityBinding getBinding() {
        ActivityBinding activityBinding = this.binding;
        if (activityBinding != null) {
            return activityBinding;
        }
        g_2.g("bindin");
        throw null;
    }

    /**
     * Throws until onCreate has created the manager.
     */
    public final j getCaptureManager() {
        j captureManager2 = this.captureManager;
        if (captureManager2 != null) {
            return captureManager2;
        }
        g_2.g("captureManager");
        throw null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View view = getLayoutInflater().inflate(2131427356, null, false);
        // i holds the id of the view currently being looked up, so the exception below names
        // whichever one is missing.
        int i = 2131230976;
        ImageView imageView = (ImageView) p_2.l(view, 2131230976);
        if (imageView != null) {
            i = 2131231279;
            DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) p_2.l(view, 2131231279);
            if (decoratedBarcodeView != null) {
                this.binding = new ActivityBinding((ConstraintLayout) view, imageView, decoratedBarcodeView, 9);
                setContentView((ConstraintLayout) getBinding().root);
                ((DecoratedBarcodeView) getBinding().second).setTorchListener(this);
                ActivityBinding activityBinding = getBinding();
                ClickHandler clickHandler = new ClickHandler(4, this);
                ((ImageView) activityBinding.first).setOnClickListener(clickHandler);
                this.captureManager = new j(this, (DecoratedBarcodeView) getBinding().second);
                j captureManager2 = getCaptureManager();
                // Receives the saved bundle, so state written in onSaveInstanceState comes back
                // here.
                captureManager2.c(getIntent(), bundle);
                captureManager2.e_3 = false;
                captureManager2.f = "";
                // Decode a single result with the manager's callback
                f_2 callback = captureManager2.l;
                DecoratedBarcodeView decoratedBarcodeView2 = captureManager2.b;
                BarcodeView barcodeView = decoratedBarcodeView2.a;
                c_2 wrappedCallback = new c_2(decoratedBarcodeView2, callback, 6, false);
                barcodeView.F = 2;
                barcodeView.G = wrappedCallback;
                barcodeView.h();
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        // Marks the manager finished, calls h.a(), and drops queued handler messages so no
        // callback runs after destruction.
        super.onDestroy();
        j captureManager2 = getCaptureManager();
        captureManager2.g = true;
        captureManager2.h.a();
        captureManager2.j.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        ((DecoratedBarcodeView) getBinding().second).onKeyDown(keyCode, keyEvent);
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        getCaptureManager().d();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, int deviceId) {
        g_2.e(permissions, "permissions");
        g_2.e(grantResults, "grantResults");
        // Goes to the three-argument overload first, then lets the manager act on the results.
        onRequestPermissionsResult(requestCode, permissions, grantResults);
        getCaptureManager().e(grantResults, requestCode);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getCaptureManager().f();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        g_2.e(bundle, "outState");
        super.onSaveInstanceState(bundle);
        // Stores the manager's orientation lock under "SAVED_ORIENTATION_LOCK" for the next
        // creation.
        bundle.putInt("SAVED_ORIENTATION_LOCK", getCaptureManager().c);
    }
}
