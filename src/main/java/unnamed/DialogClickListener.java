package unnamed;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;

    public final ConfirmDialog dialog;

    public DialogClickListener(ConfirmDialog confirmDialog, int kind) {
        this.kind = kind;
        this.dialog = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        // 0 is confirm, any other kind is cancel; the action runs before dismiss, and the dialog
        // is dismissed even without an action.
        switch (kind) {
            case 0:
            ConfirmDialog confirmDialog = dialog;
            DialogAction action = confirmDialog.confirmAction;
            if (action != null) {
                action.invoke();
            }

            confirmDialog.dismiss();
            return;
            default:
            ConfirmDialog dialog = this.dialog;
            DialogAction action1 = dialog.cancelAction;
            if (action1 != null) {
                action1.invoke();
            }

            dialog.dismiss();
            return;
        }
    }
}
