/*
 * Immutable holder for the scan screen's root view, torch button and barcode view, plus an int
 * kind, all set once in the constructor.
 */
package databinding;

import android.view.View;

/** The scan screen's views (layout activity_custom_scan): the torch button and the scanner. */
public final class ActivityBinding {
    public final View root;
    public final View torchButton;
    public final View barcodeView;
    public final int kind;

    public ActivityBinding(View root, View torchButton, View barcodeView, int kind) {
        this.root = root;
        this.torchButton = torchButton;
        this.barcodeView = barcodeView;
        this.kind = kind;
    }
}
