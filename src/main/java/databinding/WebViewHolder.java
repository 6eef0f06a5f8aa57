/*
 * Immutable holder for the main screen's views: the root layout, a button, a text field, two icons
 * with their two layouts, the page progress bar and the WebView. All fields are final and set once
 * in the constructor, so a holder keeps the views of one inflated layout for its whole life.
 */
package databinding;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The main screen's views (layout activity_main). */
public final class WebViewHolder {
    public final ConstraintLayout root;
    public final Button button;
    public final EditText contentText;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ConstraintLayout firstLayout;
    public final ConstraintLayout secondLayout;
    public final ProgressBar progressBar;
    public final WebView webView;

    public WebViewHolder(ConstraintLayout root, Button button, EditText contentText, ImageView firstIcon, ImageView secondIcon,
            ConstraintLayout firstLayout, ConstraintLayout secondLayout, ProgressBar progressBar, WebView webView) {
        this.root = root;
        this.button = button;
        this.contentText = contentText;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.progressBar = progressBar;
        this.webView = webView;
    }
}
