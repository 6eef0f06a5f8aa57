// Stand-in for androidx.viewbinding (not served): what PermissionX's own dialog calls.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
