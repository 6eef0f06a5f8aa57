/*
 * Barcode scanning screen built on zxing-android-embedded's CaptureActivity. onCreate inflates the
 * layout, checks that the torch button and barcode view exist, and wires them to this activity. It
 * then passes the view to a CaptureManager, which reads its options from the launching intent and
 * decodes one result. After that, each lifecycle, key and permission callback is forwarded to the
 * barcode view or the manager. The torch callbacks keep the button's selected state in step with
 * the light.
 */
package com.fenmevo.yuewenCloud.ui;


import androidx.viewbinding.ViewBindings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;


import com.fenmevo.yuewenCloud.R;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import databinding.ActivityBinding;

import kotlin.jvm.internal.Intrinsics;

import listener.ClickHandler;


public final class CustomScanActivity extends CaptureActivity implements DecoratedBarcodeView.TorchListener {
    public static final int DEFAULT_ORIENTATION;
    /**
     * Both fields are assigned only in onCreate. Reading them through their getters before then
     * throws.
     */
    public ActivityBinding binding;
    public CaptureManager captureManager;

    static {
        DEFAULT_ORIENTATION = 0;
    }

    /**
     * Throws UninitializedPropertyAccessException instead of returning null when the binding has
     * not been built yet.
     */
    public final ActivityBinding getBinding() {
        ActivityBinding activityBinding = this.binding;
        if (activityBinding != null) {
            return activityBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    public final CaptureManager getCaptureManager() {
        CaptureManager manager = this.captureManager;
        if (manager != null) {
            return manager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("captureManager");
        throw null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is inflated without a parent and is attached later through setContentView.
        View view = getLayoutInflater().inflate(R.layout.activity_custom_scan, null, false);
        // missingId holds the id of the view currently being looked up, so the exception below
        // names whichever one is missing.
        int missingId = R.id.iv_torch;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_torch);
        if (imageView != null) {
            missingId = R.id.barcode_view;
            DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) ViewBindings.findChildViewById(view, R.id.barcode_view);
            if (decoratedBarcodeView != null) {
                this.binding = new ActivityBinding((ConstraintLayout) view, imageView, decoratedBarcodeView, 9);
                setContentView((ConstraintLayout) getBinding().root);
                ((DecoratedBarcodeView) getBinding().barcodeView).setTorchListener(this);
                ActivityBinding activityBinding = getBinding();
                ClickHandler clickHandler = new ClickHandler(4, this);
                ((ImageView) activityBinding.torchButton).setOnClickListener(clickHandler);
                this.captureManager = new CaptureManager(this, (DecoratedBarcodeView) getBinding().barcodeView);
                CaptureManager manager = getCaptureManager();
                // Scan options come from the launching intent, and any saved state comes from the
                // restored bundle.
                manager.initializeFromIntent(getIntent(), bundle);
                // The library's own dialog for a missing camera permission is turned off.
                manager.setShowMissingCameraPermissionDialog(false, "");
                // Decode a single result with the manager's callback
                manager.decode();
                return;
            }
        }
        // This line is reached when either view is absent. If iv_torch is missing, the message
        // names iv_torch, because missingId still holds that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // If onCreate threw before the manager was created, this getter throws as well.
        CaptureManager manager = getCaptureManager();
        manager.onDestroy();
    }

    /**
     * Key events go to the barcode view first. Its result is ignored, so the value returned comes
     * only from the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        ((DecoratedBarcodeView) getBinding().barcodeView).onKeyDown(keyCode, keyEvent);
        return super.onKeyDown(keyCode, keyEvent);
    }

    // The torch button shows the torch's state as its selected state.
    @Override
    public final void onTorchOn() {
        getBinding().torchButton.setSelected(true);
    }

    @Override
    public final void onTorchOff() {
        getBinding().torchButton.setSelected(false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        getCaptureManager().onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, int deviceId) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // The three-argument overload runs first. The capture manager then gets the same result so
        // it can react to the camera permission outcome.
        onRequestPermissionsResult(requestCode, permissions, grantResults);
        getCaptureManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getCaptureManager().onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        // The manager adds its own state to the bundle, and initializeFromIntent reads that state
        // back in onCreate.
        getCaptureManager().onSaveInstanceState(bundle);
    }
}
