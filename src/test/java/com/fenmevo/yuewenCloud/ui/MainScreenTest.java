/*
 * Drives MainActivity under Robolectric and checks its web page shell: the start URL and the
 * "android" JavaScript bridge, how the chrome client's progress callback shows and hides the
 * progress bar and splash, and how back presses either walk web history or need a second press
 * within two seconds to finish. It also checks that a page confirm box is accepted. Each test
 * builds a fresh activity through start(), which the other test classes reuse, and calls the
 * shadowed WebView's callbacks directly instead of loading real pages.
 */
package com.fenmevo.yuewenCloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenmevo.yuewenCloud.bean.JsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's page, progress, back and confirm. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs create, start and resume through setup(), then idles the main looper so work posted
     * during startup has run before a test asserts. PermissionTest, ScanTest and this class all
     * depend on that.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loadsPortalWithBridgeAndHidesSplashAtFullProgress() {
        MainActivity activity = start();
        WebView webView = activity.binding.webView;
        assertEquals("https://portal.example/h5/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof JsBean);
        // The chrome client is called by hand, so progress is whatever the test passes: 40 stands
        // for a partial load and 100 for a finished one.
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.binding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.splashView.getVisibility());
        // At 100 both the bar and the splash go GONE; no value between 40 and 100 is checked.
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
        assertEquals(View.GONE, activity.splashView.getVisibility());
    }

    @Test
    public void backGoesBackInHistory() {
        MainActivity activity = start();
        // With history available, back must step back once in the WebView and never reach the
        // toast or finish path.
        shadowOf(activity.binding.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.binding.webView).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity activity = start();
        // With no history, the first press only shows the toast and keeps the activity, which
        // starts the two-second window.
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackAfterTwoSecondsOnlyWarnsAgain() {
        MainActivity activity = start();
        activity.onBackPressed();
        // Moving lastBackPressTime 2500 ms into the past puts the second press outside the
        // two-second window without sleeping, so it warns again instead of finishing, which makes
        // two toasts in all.
        activity.lastBackPressTime -= 2500;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void jsConfirmIsConfirmed() {
        MainActivity activity = start();
        boolean[] confirmed = new boolean[1];
        // The JsResult listener keeps the final boolean. onJsConfirm returning true means the
        // client handled the box, and confirmed[0] being true shows it answered confirm rather
        // than cancel.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(activity.binding.webView).getWebChromeClient().onJsConfirm(activity.binding.webView, "u", "ok?", result));
        assertTrue(confirmed[0]);
    }
}
