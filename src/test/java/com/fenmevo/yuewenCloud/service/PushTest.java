/*
 * Calls the app's push service directly in Robolectric and checks what lands in MMKV, in the push
 * manager's badge count and in the posted notification. The tap intent kept in that notification
 * is then used to open MainActivity or reach it while it runs. The page tests fire onPageFinished
 * by hand, advance the main looper's clock, and read the last evaluated JavaScript. From that they
 * check when the payload reaches the page, that it arrives only once, and that the stored copy is
 * removed once it has been sent.
 */
package com.fenmevo.yuewenCloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.ui.MainActivity;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The push server (played here) reaches the app, the notification and the page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Title, body and an unread count of 3; stored and sent payloads are compared with this exact
     * text.
     */
    static final String PAYLOAD = "{\"title\":\"T\",\"body\":\"B\",\"noReadCount\":3}";
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * setupService creates the service and runs its onCreate, so its callbacks can be called
     * directly.
     */
    final GtuiHandleInfoService service = Robolectric.setupService(GtuiHandleInfoService.class);

    Notification receive(String payload) {
        // The payload is handed over as UTF-8 bytes inside a transmit message, and the
        // notification kept under id 15667 is read back, or null if there is none.
        service.onReceiveMessageData(context, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(15667);
    }

    static void idle(long millis) {
        // idleFor moves the looper's clock forward by the given time and runs every task that
        // falls due, which is how the delayed page calls are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void newClientIdIsStoredUnderCid() {
        service.onReceiveClientId(context, "old");
        service.onReceiveClientId(context, "cid-2");
        // The later client id replaces the earlier one under the same key.
        assertEquals("cid-2", MMKV.defaultMMKV().getString("cid", null));
    }

    @Test
    public void dataMessageSetsBadgeStoresPayloadAndNotifies() {
        Notification notification = receive(PAYLOAD);
        // The badge count comes from noReadCount.
        assertEquals(3, PushManager.getInstance().badgeNum);
        assertEquals(PAYLOAD, MMKV.defaultMMKV().getString("payload", null));
        assertEquals("T", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("B", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent gives the Intent the notification's PendingIntent was built from.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(PAYLOAD, tap.getStringExtra("payload"));
        // SINGLE_TOP lets a tap reach a MainActivity that is already running through a new intent,
        // as the running-app test does.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void payloadWithoutTitleOrBodyPostsEmptyTexts() {
        // Missing fields give empty texts rather than none.
        Notification notification = receive("{\"noReadCount\":1}");
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void payloadThatParsesToNullNotifiesThenIsDropped() {
        // The literal null still posts a notification with empty texts, but opening it sends
        // nothing to the page and leaves nothing stored.
        Notification notification = receive("null");
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        WebView webView = Robolectric.buildActivity(MainActivity.class, tap).setup().get().binding.webView;
        // onPageFinished is called by hand, since no page really loads here.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://portal.example/h5/");
        // 3000 ms is well past the wait of about two seconds after which another test sees a
        // stored payload sent.
        idle(3000);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(MMKV.defaultMMKV().getString("payload", null));
    }

    @Test
    public void notificationMessagesAreLogged() {
        service.onNotificationMessageArrived(context, new GTNotificationMessage("T", "C", "P1"));
        service.onNotificationMessageClicked(context, new GTNotificationMessage("T", "C", "P2"));
        String logs = ShadowLog.getLogsForTag("yuewenCloud").toString();
        // The logs are read under the app's tag; both the arrived and the clicked payloads must
        // appear.
        assertTrue(logs, logs.contains("payload1 = P1") && logs.contains("payload2 = P2"));
    }

    @Test
    public void tapWhileRunningSendsPayloadToPageAfterOneSecond() {
        // The activity is already running without a tap intent, so the tap reaches it through
        // newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = controller.get().binding.webView;
        Intent tap = shadowOf(receive(PAYLOAD).contentIntent).getSavedIntent();
        controller.newIntent(tap);
        idle(900);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        // Nothing at 900 ms but a call by 1100 ms: the send runs about one second after the new
        // intent.
        idle(200);
        // The payload is wrapped with code 0, a success message and the callback name, and handed
        // to getPushMsgCallback as one single-quoted string.
        assertEquals("javascript:getPushMsgCallback('{\"code\":\"0\",\"message\":\"success\",\"data\":{\"content\":"
                + "{\"title\":\"T\",\"body\":\"B\",\"noReadCount\":3}},\"callbackMethod\":\"getPushMsgCallback\"}')",
                shadowOf(webView).getLastEvaluatedJavascript());
        // Sending also removes the stored payload.
        assertNull(MMKV.defaultMMKV().getString("payload", null));
    }

    @Test
    public void payloadStoredAtStartReachesPageOnceAfterItLoads() {
        Intent tap = shadowOf(receive(PAYLOAD).contentIntent).getSavedIntent();
        // Receiving stored the payload and set the badge; clearing both shows that starting from
        // the tap intent restores them from the intent alone.
        MMKV.defaultMMKV().remove("payload");
        PushManager.getInstance().badgeNum = 0;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        MainActivity activity = controller.get();
        assertEquals(PAYLOAD, MMKV.defaultMMKV().getString("payload", null));
        assertEquals(3, PushManager.getInstance().badgeNum);
        WebView webView = activity.binding.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://portal.example/h5/");
        idle(1900);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        // Nothing at 1900 ms after the page loads, and the payload has been sent by 2100 ms.
        idle(200);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"title\":\"T\""));
        assertNull(MMKV.defaultMMKV().getString("payload", null));
        // A pause and resume does not bring the payload back.
        controller.pause().resume();
        assertNull(MMKV.defaultMMKV().getString("payload", null));
        MMKV.defaultMMKV().putString("payload", "{\"title\":\"again\",\"body\":\"\",\"noReadCount\":1}");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://portal.example/h5/");
        idle(3000);
        // A payload stored after the first send is not sent on a second page load: the last
        // JavaScript is still the first payload's.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"title\":\"T\""));
    }
}
