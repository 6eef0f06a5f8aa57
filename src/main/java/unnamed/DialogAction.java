/*
 * Function0 whose invoke picks its behaviour by kind and applies it to a stored target;
 * ConfirmDialog holds these as its confirm and cancel actions.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DialogAction implements Function0 {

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
        // invokes target as a Function0.
        switch (kind) {
            case 0:
            // The target must have the type its kind expects, or the cast throws
            // ClassCastException.
            ConfirmDialog confirmDialog = (ConfirmDialog) target;
            confirmDialog.dismiss();
            return Unit.INSTANCE;
            case 1:
            ComponentActivity componentActivity = (ComponentActivity) target;
            componentActivity.reportFullyDrawn();
            return null;
            default:
            ((Function0) target).invoke();
            return Unit.INSTANCE;
        }
    }
}
