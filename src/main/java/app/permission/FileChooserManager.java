/*
 * One process-wide instance keeps a page's file callback in pendingCallback across a camera
 * permission request for video capture. isVideoCapture decides whether a chooser request is such a
 * capture.
 */
package app.permission;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Keeps the page's file callback while a video is being recorded for it. */
public final class FileChooserManager {
    private static final FileChooserManager instance = new FileChooserManager();

    public ValueCallback pendingCallback;

    public static FileChooserManager getInstance() {
        return instance;
    }

    /** True when the page's input asks to capture a video. */
    public static boolean isVideoCapture(WebView webView, WebChromeClient.FileChooserParams params) {
        if (params == null || !params.isCaptureEnabled()) {
            return false;
        }
        for (String acceptType : params.getAcceptTypes()) {
            if (acceptType.startsWith("video/")) {
                return true;
            }
        }
        return false;
    }
}
