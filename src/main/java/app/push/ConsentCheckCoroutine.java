/*
 * Decides at launch whether the welcome activity asks for policy consent or moves on.
 * invokeSuspend reads a boolean from the default MMKV store under the activity's policyFlagKey. If
 * the flag is missing or false, it builds a dialog whose notice text carries two LinkSpan links
 * and whose two buttons get ConsentDialogListener handlers in modes 0 and 1. Otherwise it starts
 * MainActivity and finishes the welcome activity. The body has no suspension point, so each run
 * completes inside one invokeSuspend call.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.ui.MainActivity;
import com.fenmevo.yuewenCloud.ui.WelComeActivity;
import com.tencent.mmkv.MMKV;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Shows the policy dialog until it has been accepted, otherwise opens MainActivity.
public final class ConsentCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Host activity; its key, strings, startActivity and finish are all used, and create copies it
     * into every new instance.
     */
    public final WelComeActivity activity;

    public ConsentCheckCoroutine(WelComeActivity activity, Continuation $completion) {
        // Arity 2 matches the Function2 shape (scope, continuation) this lambda is invoked with.
        super(2, $completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value argument (the scope) is not kept, since the body never uses it; only the
        // activity and the new completion carry over.
        return new ConsentCheckCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        // invoke runs a fresh instance from create rather than this one, so no state from an
        // earlier run is reused.
        ConsentCheckCoroutine coroutine = (ConsentCheckCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is discarded and Unit returned; this holds because the body
        // never suspends and finishes before returning.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows if the coroutine was resumed with a failure instead of running the body.
        ResultKt.throwOnFailure($result);
        // The default of false means a missing key counts as not yet accepted, so a first launch
        // always shows the dialog.
        if (!MMKV.defaultMMKV().getBoolean(this.activity.policyFlagKey, false)) {
            final Dialog dialog = new Dialog(this.activity);
            dialog.setContentView(R.layout.dialog_policy_other);
            Window win = dialog.getWindow();
            if (win != null) {
                // A transparent window background lets the layout's own shape show without the
                // default dialog frame.
                win.setBackgroundDrawableResource(android.R.color.transparent);
            }
            // Neither back nor a tap outside closes the dialog, so only the two buttons can end
            // it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tvPolicy = (TextView) dialog.findViewById(R.id.msg_tv);
            String policy = this.activity.getString(R.string.notice);
            SpannableString spannableString = new SpannableString(policy);

            // The spans cover fixed character ranges 17–23 and 24–30 of the notice string; if that
            // string's text changes, the links land on the wrong words, or setSpan throws when the
            // string is shorter than 30 characters.
            spannableString.setSpan(new LinkSpan(this.activity, 2), 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new LinkSpan(this.activity, 3), 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPolicy.setText(spannableString);
            // Without LinkMovementMethod, taps on the ClickableSpan links never reach their
            // onClick.
            tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            tvPolicy.setBackgroundColor(Color.TRANSPARENT);

            ((Button) dialog.findViewById(R.id.agree_tv)).setOnClickListener(new ConsentDialogListener(this.activity, dialog, 0));
            ((Button) dialog.findViewById(R.id.not_agree_tv)).setOnClickListener(new ConsentDialogListener(this.activity, dialog, 1));

            dialog.show();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Width is 90% of the display and height wraps the content, e.g. a 1080 px wide
                // display gives a 972 px dialog.
                dialogWindow.setLayout((int) (metrics.widthPixels * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.CENTER);
            }
        } else {
            this.activity.startActivity(new Intent(this.activity, MainActivity.class));
            // Finishing removes the welcome screen from the back stack, so back from MainActivity
            // does not return to it.
            this.activity.finish();
        }
        return Unit.INSTANCE;
    }
}
