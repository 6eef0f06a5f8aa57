/*
 * Handles clicks from the buttons of both consent dialogs, with the mode fixed at construction
 * choosing the action. Modes 0 and 2 store true under policyFlagKey in the default MMKV store,
 * open MainActivity, finish the activity and dismiss the dialog. Mode 1 replaces the first dialog
 * with a second notice built the same way, whose links use LinkSpan kinds 0 and 1 and whose
 * buttons get new listeners in modes 2 and 3. The default branch stores nothing, so the next
 * launch starts over at the first dialog.
 */
package app.push;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.ui.MainActivity;
import com.fenmevo.yuewenCloud.ui.WelComeActivity;
import com.tencent.mmkv.MMKV;

// Modes 0 and 2 accept the policy, 1 shows the second notice, any other declines and closes.
public final class ConsentDialogListener implements View.OnClickListener {
    public final WelComeActivity activity;
    public final Dialog dialog;
    /**
     * Set once by the code that wires the button: 0 and 1 for the first dialog's buttons, 2 and 3
     * for the second's.
     */
    public final int mode;

    public ConsentDialogListener(WelComeActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Writing true here is what makes ConsentCheckCoroutine skip the dialog and go
                // straight to MainActivity on later launches.
                MMKV.defaultMMKV().putBoolean(this.activity.policyFlagKey, true);
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                // The dialog is dismissed explicitly even though the activity is finishing, so its
                // window is not left attached to a finished activity.
                this.dialog.dismiss();
                return;
            case 1: {
                // The first dialog is closed before the second is built, so only one consent
                // dialog is on screen at a time.
                this.dialog.dismiss();
                Dialog confirmDialog = new Dialog(this.activity);
                confirmDialog.setContentView(R.layout.dialog_policy_again);
                Window win = confirmDialog.getWindow();
                if (win != null) {
                    win.setBackgroundDrawableResource(android.R.color.transparent);
                }
                // Like the first dialog, this one can only be left through its buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
                TextView tvPolicy = (TextView) confirmDialog.findViewById(R.id.msg_tv);
                SpannableString spannableString = new SpannableString(this.activity.getString(R.string.notice_again));

                // Offsets 7–13 and 14–20 are fixed positions in notice_again and must track that
                // string's text; kinds 0 and 1 open the same two documents as kinds 2 and 3 in the
                // first dialog.
                spannableString.setSpan(new LinkSpan(this.activity, 0), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new LinkSpan(this.activity, 1), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPolicy.setText(spannableString);
                // Needed so taps on the spans reach LinkSpan.onClick.
                tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
                tvPolicy.setBackgroundColor(Color.TRANSPARENT);

                ((Button) confirmDialog.findViewById(R.id.agree_tv)).setOnClickListener(new ConsentDialogListener(this.activity, confirmDialog, 2));
                ((Button) confirmDialog.findViewById(R.id.not_agree_tv)).setOnClickListener(new ConsentDialogListener(this.activity, confirmDialog, 3));

                // The buttons wired just above are bound to this new dialog: agree uses mode 2,
                // which repeats mode 0, and decline uses mode 3, which falls to the default
                // branch.
                confirmDialog.show();
                Window dialogWindow = confirmDialog.getWindow();
                if (dialogWindow != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Same sizing as the first dialog: 90% of the display width, e.g. 720 px gives
                    // 648 px, and wrapped height.
                    dialogWindow.setLayout((int) (metrics.widthPixels * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogWindow.setGravity(Gravity.CENTER);
                }
                return;
            }
            case 2:
                MMKV.defaultMMKV().putBoolean(this.activity.policyFlagKey, true);
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                this.dialog.dismiss();
                return;
            default:
                // The consent flag stays unset and the activity closes, so the app ends without
                // reaching MainActivity.
                this.dialog.dismiss();
                this.activity.finish();
                return;
        }
    }
}
