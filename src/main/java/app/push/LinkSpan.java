/*
 * Turns a fixed character range of a consent notice into a tappable link. Drawing is the same for
 * every kind: link-blue text, no underline, and a white_80 background behind the span. On click,
 * the kind picks which of two documents the welcome activity's showPolicyDialog opens, passing a
 * type code of 0 or 1 together with that document's address.
 */
package app.push;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.ui.WelComeActivity;

// Kinds 0 and 2 open the user agreement, 1 and 3 the privacy policy.
public final class LinkSpan extends ClickableSpan {
    public final WelComeActivity activity;
    /**
     * Callers pass 0 to 3; in onClick any value other than 0, 1 or 2 behaves like 1.
     */
    public final int kind;

    public LinkSpan(WelComeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Every branch sets the same three values, so the kind has no visible effect on drawing.
        switch (this.kind) {
            case 0:
                // getColor(int, Theme) with a null theme resolves the plain resource colour; this
                // overload needs API 23 or later.
                ds.setColor(this.activity.getResources().getColor(R.color.text_blue, null));
                // super.updateDrawState is not called, so ClickableSpan's default link colour and
                // underline are replaced rather than adjusted.
                ds.setUnderlineText(false);
                // bgColor is the TextPaint field painted behind the span's characters.
                ds.bgColor = this.activity.getResources().getColor(R.color.white_80, null);
                break;
            case 1:
                ds.setColor(this.activity.getResources().getColor(R.color.text_blue, null));
                ds.setUnderlineText(false);
                ds.bgColor = this.activity.getResources().getColor(R.color.white_80, null);
                break;
            case 2:
                ds.setColor(this.activity.getResources().getColor(R.color.text_blue, null));
                ds.setUnderlineText(false);
                ds.bgColor = this.activity.getResources().getColor(R.color.white_80, null);
                break;
            default:
                ds.setColor(this.activity.getResources().getColor(R.color.text_blue, null));
                ds.setUnderlineText(false);
                ds.bgColor = this.activity.getResources().getColor(R.color.white_80, null);
                break;
        }
    }

    @Override
    public void onClick(View widget) {
        switch (this.kind) {
            case 0:
                // Type code 0 always goes with the agreement address and 1 with the privacy
                // address; kinds 2 and default reuse these two calls.
                this.activity.showPolicyDialog(0, "https://policy.example/h5/docs/agreement1.html");
                break;
            case 1:
                this.activity.showPolicyDialog(1, "https://policy.example/h5/docs/privacyPolicy1.html");
                break;
            case 2:
                this.activity.showPolicyDialog(0, "https://policy.example/h5/docs/agreement1.html");
                break;
            default:
                this.activity.showPolicyDialog(1, "https://policy.example/h5/docs/privacyPolicy1.html");
                break;
        }
    }
}
