/*
 * Calls the JsBean object that the WebView exposes to the page, the way the page does, and reads
 * the answers MainActivity returns by evaluating a JavaScript callback. Each test starts the
 * activity through MainScreenTest.start. The cases cover saving and reading storage, setting the
 * unread badge, returning the stored push client id, clearing caches, opening an app-market
 * search, showing a toast when no market exists, device information, and an unknown method.
 */
package com.fenmevo.yuewenCloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.fenmevo.yuewenCloud.bean.JsBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's bridge calls, through the interface the WebView holds as "android". */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    MainActivity activity;
    WebView webView;

    @Before
    public void start() {
        activity = MainScreenTest.start();
        webView = activity.binding.webView;
    }

    /** Calls the bridge as the page does; answers the JSON handed to the callback, or null. */
    JsonObject call(String method, String params) {
        // An unchanged last script afterwards means the method gave no answer.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        ((JsBean) shadowOf(webView).getJavascriptInterface("android"))
                .JSToNative("{\"methods\":\"" + method + "\",\"callback\":\"cb_" + method + "\",\"paramObj\":" + params + "}");
        // Runs the main-looper tasks already due, so an answer posted there is evaluated before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        if (js == null || js.equals(before)) {
            return null;
        }
        // An answer looks like javascript:cb_<method>('<escaped JSON>').
        String prefix = "javascript:cb_" + method + "('";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("')"));
        StringBuilder json = new StringBuilder(); // the JS string literal as the page reads it
        // Skips the quotes and undoes backslash escapes, dropping each backslash and keeping the
        // next character; e.g. it\'s becomes it's.
        for (int i = prefix.length(); i < js.length() - 2; i++) {
            char c = js.charAt(i);
            json.append(c == '\\' ? js.charAt(++i) : c);
        }
        return JsonParser.parseString(json.toString()).getAsJsonObject();
    }

    @Test
    public void storageSavesThenReadsBack() {
        // The value holds a single quote, which must survive the escaping into the callback's
        // quoted string.
        JsonObject saved = call("storage", "{\"type\":\"1\",\"key\":\"k\",\"value\":\"it's\"}");
        assertEquals("存储内容成功", saved.get("message").getAsString());
        assertEquals("it's", MMKV.defaultMMKV().getString("k", null));
        JsonObject read = call("storage", "{\"type\":\"2\",\"key\":\"k\",\"value\":\"\"}");
        assertEquals("it's", read.getAsJsonObject("data").get("value").getAsString());
        assertEquals("存储内容成功", read.get("message").getAsString());
        // Reading a key that was never stored answers an empty string.
        assertEquals("", call("storage", "{\"type\":\"2\",\"key\":\"none\",\"value\":\"\"}").getAsJsonObject("data").get("value").getAsString());
    }

    @Test
    public void syncMsgSetsBadgeToUnreadCountOrZero() {
        // syncMsg sends no callback. A numeric count sets the badge, and text that is not a number
        // sets it to 0.
        assertNull(call("syncMsg", "{\"unreadMsgNum\":\"7\"}"));
        assertEquals(7, PushManager.getInstance().badgeNum);
        call("syncMsg", "{\"unreadMsgNum\":\"seven\"}");
        assertEquals(0, PushManager.getInstance().badgeNum);
    }

    @Test
    public void getGeTuiCidAnswersStoredIdOnly() {
        // With no cid stored, the method gives no answer at all.
        assertNull(call("getGeTuiCid", "{}"));
        MMKV.defaultMMKV().putString("cid", "cid-1");
        assertEquals("cid-1", call("getGeTuiCid", "{}").getAsJsonObject("data").get("cid").getAsString());
    }

    @Test
    public void cleanCacheClearsWebCacheAndMmkv() {
        MMKV.defaultMMKV().putString("k", "v");
        // The answer's data is a success text; both the WebView cache and the MMKV entries are
        // cleared.
        assertEquals("清除缓存成功", call("cleanCache", "{}").get("data").getAsString());
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertNull(MMKV.defaultMMKV().getString("k", null));
    }

    @Test
    public void appVersionCheckOpensMarketSearch() {
        assertEquals("100", call("appVersionCheck", "{}").get("code").getAsString());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://search?q=悦文云", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void updateLatestAppWithoutMarketShowsToast() {
        // With checkActivities on, starting an activity that nothing resolves throws; the bridge
        // still answers code 100 and shows a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("100", call("updateLatestApp", "{}").get("code").getAsString());
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appInitInfoAnswersDeviceInfo() {
        JsonObject info = call("appInitInfo", "{}").getAsJsonObject("data");
        assertEquals("2", info.get("deviceType").getAsString());
        assertEquals("Android " + Build.VERSION.RELEASE, info.get("osVersion").getAsString());
        assertEquals("悦文云", info.get("appName").getAsString());
        assertEquals("1.1.3", info.get("appVersion").getAsString());
        assertEquals("com.fenmevo.yuewenCloud", info.get("appBundId").getAsString());
        // deviceId is checked only for its shape: 40 lowercase hex characters.
        assertTrue(info.get("deviceId").getAsString().matches("[0-9a-f]{40}"));
        assertEquals(Build.MODEL + " (" + Build.PRODUCT + ")", info.get("deviceModelName").getAsString());
    }

    @Test
    public void unknownMethodGetsNoAnswerAndQueueGoesOn() {
        // An unknown method gets no callback, and the bridge still answers the next call.
        assertNull(call("noSuchMethod", "{}"));
        assertEquals("100", call("appVersionCheck", "{}").get("code").getAsString());
    }
}
