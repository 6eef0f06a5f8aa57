package unnamed;

import androidx.activity.ComponentActivity;
import functions.Supplier;
import kotlin.Unit;

public final class DialogAction implements Supplier {

    public final int kind;

    public final Object target;

    public DialogAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Object target = this.target;
        // 0 dismisses a ConfirmDialog, 1 reports an activity fully drawn, and any other kind
        // invokes target as a Supplier.
        switch (kind) {
            case 0:
            ConfirmDialog confirmDialog = (ConfirmDialog) target;
            confirmDialog.dismiss();
            return Unit.INSTANCE;
            case 1:
            ComponentActivity componentActivity = (ComponentActivity) target;
            componentActivity.reportFullyDrawn();
            // Only this case returns null instead of Unit.
            return null;
            default:
            ((Supplier) target).invoke();
            return Unit.INSTANCE;
        }
    }
}
