/*
 * Checks QR scanning from MainActivity and the CustomScanActivity it launches. tapScan grants the
 * camera, taps secondIcon and returns the scan intent, whose extras set the prompt, beep,
 * orientation lock and QR-only format. Results fed back to MainActivity fill contentText, which
 * the button then loads; a cancel or a camera refusal shows a toast instead. The scan screen is
 * built from that same intent to check the torch toggle, the orientation lock across recreate, and
 * that the first decoded code comes back as SCAN_RESULT before it finishes.
 */
package com.fenmevo.yuewenCloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Scan a QR code into the address field; the scan screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Granting before the tap lets the scan start without a permission request; the result is null
     * if nothing was started.
     */
    static ShadowActivity.IntentForResult tapScan(MainActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        activity.binding.secondIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void scanResultLandsInAddressFieldWhichTheButtonOpens() {
        MainActivity activity = MainScreenTest.start();
        ShadowActivity.IntentForResult scan = tapScan(activity);
        assertEquals(CustomScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("请扫描二维码", scan.intent.getStringExtra("PROMPT_MESSAGE"));
        // Each default is the opposite of the expected value, so a missing extra fails the assert.
        assertFalse(scan.intent.getBooleanExtra("BEEP_ENABLED", true));
        assertTrue(scan.intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", false));
        assertEquals("QR_CODE", scan.intent.getStringExtra("SCAN_FORMATS"));
        // The scanned text arrives in the SCAN_RESULT extra and only fills contentText; nothing
        // loads until button is pressed.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.org/a"));
        assertEquals("https://example.org/a", activity.binding.contentText.getText().toString());
        activity.binding.button.performClick();
        assertEquals("https://example.org/a", shadowOf(activity.binding.webView).getLastLoadedUrl());
    }

    @Test
    public void cancelledScanSaysSo() {
        MainActivity activity = MainScreenTest.start();
        // A cancelled scan shows a toast and leaves contentText empty.
        shadowOf(activity).receiveResult(tapScan(activity).intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.binding.contentText.getText().toString());
    }

    @Test
    public void refusedCameraSaysSo() {
        MainActivity activity = MainScreenTest.start();
        // The camera is not granted here, so the tap requests it and the denial is given through
        // PermissionTest's helper.
        activity.binding.secondIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionTest.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("相机权限被拒绝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanScreenTogglesTorchAndKeepsOrientationLockOnRecreate() {
        Intent intent = tapScan(MainScreenTest.start()).intent;
        ActivityController<CustomScanActivity> controller = Robolectric.buildActivity(CustomScanActivity.class, intent).setup();
        View torch = controller.get().getBinding().torchButton;
        torch.performClick();
        assertTrue(torch.isSelected());
        torch.performClick();
        assertFalse(torch.isSelected());
        // Keeps the lock taken on create; the recreated instance must come back with that same
        // orientation, not unspecified.
        int lock = controller.get().getRequestedOrientation();
        assertTrue(lock != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        controller.recreate();
        assertEquals(lock, controller.get().getRequestedOrientation());
        controller.pause().stop().destroy();
    }

    @Test
    public void scanScreenReturnsTheFirstDecodedCode() throws Exception {
        CustomScanActivity activity = Robolectric.buildActivity(CustomScanActivity.class, tapScan(MainScreenTest.start()).intent).setup().get();
        BarcodeView barcodeView = ((DecoratedBarcodeView) activity.getBinding().barcodeView).getBarcodeView();
        // The view's private callback field is read by reflection so the test can call it as a
        // decoded frame would, with no camera. A rename of that field in the library breaks this
        // test.
        java.lang.reflect.Field decoding = BarcodeView.class.getDeclaredField("callback"); // what the camera's decoder calls
        decoding.setAccessible(true);
        ((BarcodeCallback) decoding.get(barcodeView)).barcodeResult(
                new BarcodeResult(new Result("https://example.org/q", null, null, BarcodeFormat.QR_CODE), null));
        // Idling lets the posted handling run: the screen sets RESULT_OK with the text and
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.org/q", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertTrue(activity.isFinishing());
    }
}
