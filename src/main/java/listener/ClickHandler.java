/*
 * Switches the scan screen's torch on click, choosing the direction from the torch button's
 * selected state. The binding's barcodeView is cast to DecoratedBarcodeView, so it must be one;
 * the button's selected state is not changed here.
 */
package listener;

import android.view.View;

import com.fenmevo.yuewenCloud.ui.CustomScanActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

// Kind 4 is the scan screen's torch button: it turns the torch off when it is on, else on.
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final CustomScanActivity activity;

    public ClickHandler(int kind, CustomScanActivity customScanActivity) {
        this.kind = kind;
        this.activity = customScanActivity;
    }

    @Override
    public final void onClick(View view) {
        DecoratedBarcodeView barcodeView = (DecoratedBarcodeView) activity.getBinding().barcodeView;
        if (activity.getBinding().torchButton.isSelected()) {
            barcodeView.setTorchOff();
        } else {
            barcodeView.setTorchOn();
        }
    }
}
