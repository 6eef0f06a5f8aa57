package unnamed;

import android.view.View;

/**
 * Click handler for ConfirmDialog buttons: kind 0 runs the dialog's confirm action, any other kind
 * runs its cancel action, and the dialog is dismissed afterwards either way.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int kind;

    public final ConfirmDialog dialog;

    public DialogClickListener(ConfirmDialog confirmDialog, int kind) {
        this.kind = kind;
        this.dialog = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            ConfirmDialog confirmDialog = dialog;
            // The action is read from the dialog at click time, so setting it after onCreate still
            // takes effect.
            DialogAction confirmAction = confirmDialog.confirmAction;
            if (confirmAction != null) {
                confirmAction.invoke();
            }

            // Dismissal happens even when no action is set.
            confirmDialog.dismiss();
            return;
            default:
            ConfirmDialog dialog = this.dialog;
            DialogAction cancelAction = dialog.cancelAction;
            if (cancelAction != null) {
                cancelAction.invoke();
            }

            dialog.dismiss();
            return;
        }
    }
}
