/*
 * Shows a dialog with optional title, message and confirm and cancel buttons, configured through
 * public fields that onCreate reads once. Each view whose text is null is hidden, and each button
 * with text gets a DialogClickListener, kind 0 for confirm and 1 for cancel, that runs its action
 * and then dismisses. onCreate also turns off back-press and outside-touch cancellation whatever
 * the cancelable field holds.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenmevo.yuewenCloud.R;

public final class ConfirmDialog extends Dialog {

    public String title;

    public String content;

    /**
     * Only decides whether the cancel button is visible.
     */
    public boolean cancelable;

    public String confirmText;

    public String cancelText;

    /**
     * Run on confirm before dismissal; when null, the click only dismisses.
     */
    public DialogAction confirmAction;

    public DialogAction cancelAction;

    public TextView titleView;

    public TextView contentView;

    public Button confirmButton;

    public Button cancelButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Views must be looked up after setContentView, or findViewById returns null.
        setContentView(R.layout.dialog_confirm);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (content != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(new DialogClickListener(this, 0));
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new DialogClickListener(this, 1));
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // The cancel button shows only when the dialog is cancelable and has cancel text.
        cancelButton.setVisibility(cancelable && cancelText != null ? View.VISIBLE : View.GONE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Through the override below, this also disables cancel on outside touch.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public ConfirmDialog(Context context) {
        super(context);
    }
}
