/*
 * Covers WelComeActivity, the start screen that asks for consent before MainActivity. On first run
 * it shows the splash and a notice dialog. Agreeing stores app_init_policy_flag in MMKV and opens
 * MainActivity; disagreeing shows a second notice whose disagree finishes without the flag; and a
 * stored flag skips the notice altogether. Clickable spans in each notice open policy dialogs
 * whose WebView loads the agreement or privacy page and falls back to a bundled error page when
 * the main frame fails. The first test also checks the logging and push setup the application does
 * at startup.
 */
package com.fenmevo.yuewenCloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmevo.yuewenCloud.R;
import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;

import debug.DebugLogger;
import logger.Logger;
import logging.LogHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Start, consent, policy pages. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Same as MainScreenTest.start, for this activity: setup, then idle so the notice dialog
     * exists.
     */
    static WelComeActivity start() {
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The three checks together mean consent was taken: MainActivity started, this screen
     * finishing, and the flag stored, which storedFlagGoesStraightToMain shows makes a later start
     * skip the notice.
     */
    static void assertOpensMain(WelComeActivity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(MMKV.defaultMMKV().getBoolean("app_init_policy_flag", false));
    }

    @Test
    public void appStartsWithLoggingMmkvAndPushThenShowsNotice() {
        // These hold before any activity is built, so application startup has already put a
        // LogHandler first among the logger's handlers and a DebugLogger on the push manager.
        assertTrue(Logger.instance.handlers.get(0) instanceof LogHandler);
        assertTrue(PushManager.getInstance().logger instanceof DebugLogger);
        WelComeActivity activity = start();
        assertTrue(activity.findViewById(R.id.iv_splash).isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notice), ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString());
    }

    @Test
    public void agreeStoresFlagAndOpensMain() {
        WelComeActivity activity = start();
        click(ShadowDialog.getLatestDialog(), R.id.agree_tv);
        assertOpensMain(activity);
    }

    @Test
    public void disagreeShowsSecondNoticeWhoseAgreeOpensMain() {
        WelComeActivity activity = start();
        Dialog first = ShadowDialog.getLatestDialog();
        // Disagreeing dismisses the first notice and shows another with the notice_again text,
        // whose agree acts like the first one's.
        click(first, R.id.not_agree_tv);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals(activity.getString(R.string.notice_again), ((TextView) second.findViewById(R.id.msg_tv)).getText().toString());
        click(second, R.id.agree_tv);
        assertOpensMain(activity);
    }

    @Test
    public void disagreeTwiceClosesWithoutFlag() {
        WelComeActivity activity = start();
        click(ShadowDialog.getLatestDialog(), R.id.not_agree_tv);
        // A second refusal finishes with no next activity and leaves the flag false, so the notice
        // is shown again on a later start.
        click(ShadowDialog.getLatestDialog(), R.id.not_agree_tv);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MMKV.defaultMMKV().getBoolean("app_init_policy_flag", false));
    }

    @Test
    public void storedFlagGoesStraightToMain() {
        // With the flag already stored, start opens MainActivity and never creates a notice
        // dialog.
        MMKV.defaultMMKV().putBoolean("app_init_policy_flag", true);
        WelComeActivity activity = start();
        assertOpensMain(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Fakes a GET of the page's main frame, so the error below is reported as the page's own load
     * failing.
     */
    static WebResourceRequest mainFrameRequest() {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://portal.example/h5/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /**
     * The code and description only feed the client's error callback; the test checks just the
     * page swap.
     */
    static android.webkit.WebResourceError loadError() {
        return new android.webkit.WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    /**
     * Finds the notice's ClickableSpans in text order, where index 0 opens the user agreement and
     * 1 the privacy policy, per the asserts below. onClick gets a null view, so the span's handler
     * must not use that argument; the dialog it opened is returned.
     */
    static Dialog clickLink(Dialog notice, int index) {
        Spanned text = (Spanned) ((TextView) notice.findViewById(R.id.msg_tv)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[index].onClick(null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void linksOpenPolicyPagesThatCloseAndFallBackOnError() {
        WelComeActivity activity = start();
        Dialog notice = ShadowDialog.getLatestDialog();
        Dialog page = clickLink(notice, 0);
        WebView webView = page.findViewById(R.id.web_view_policy);
        assertEquals(activity.getString(R.string.user_agreement), ((TextView) page.findViewById(R.id.tv_policy_title)).getText().toString());
        assertEquals("https://policy.example/h5/docs/agreement1.html", shadowOf(webView).getLastLoadedUrl());
        // A main-frame error replaces the page with the bundled requestError.html asset.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, mainFrameRequest(), loadError());
        assertEquals("file:///android_asset/requestError.html", shadowOf(webView).getLastLoadedUrl());
        page.findViewById(R.id.iv_close).performClick();
        assertFalse(page.isShowing());

        Dialog privacy = clickLink(notice, 1);
        assertEquals(activity.getString(R.string.privacy_policy), ((TextView) privacy.findViewById(R.id.tv_policy_title)).getText().toString());
        assertEquals("https://policy.example/h5/docs/privacyPolicy1.html", shadowOf((WebView) privacy.findViewById(R.id.web_view_policy)).getLastLoadedUrl());
        // After one refusal, the second notice's privacy link (index 1) still opens the same
        // privacy page.
        click(notice, R.id.not_agree_tv);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("https://policy.example/h5/docs/privacyPolicy1.html", shadowOf((WebView) clickLink(again, 1).findViewById(R.id.web_view_policy)).getLastLoadedUrl());
    }

    @Test
    public void errorPageShipsInAssets() throws Exception {
        // read() returns -1 at end of stream, so a first byte above zero shows requestError.html
        // is present in assets and not empty.
        assertTrue(start().getAssets().open("requestError.html").read() > 0);
    }
}
