package databinding;

import android.view.View;

/** The scan screen's views (layout activity_custom_scan): the torch button and the scanner. */
public final class ActivityBinding {
    public final View root;
    public final View first;
    public final View second;
    public final int kind;

    public ActivityBinding(View root, View first, View second, int kind) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }
}
