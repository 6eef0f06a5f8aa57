package com.fenmevo.yuewenCloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.fenmevo.yuewenCloud.bean.JsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private String call(WebView webView, String json) {
        ((JsBean) shadowOf(webView).getJavascriptInterface("android")).JSToNative(json);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void storageSavesAndReadsBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.binding.webView;
        String saved = call(webView, "{\"methods\":\"storage\",\"callback\":\"cb\",\"paramObj\":{\"type\":\"1\",\"key\":\"k\",\"value\":\"v1\"}}");
        System.out.println(saved);
        String read = call(webView, "{\"methods\":\"storage\",\"callback\":\"cb2\",\"paramObj\":{\"type\":\"2\",\"key\":\"k\",\"value\":\"\"}}");
        System.out.println(read);
        assertTrue(read.contains("v1"));
    }
}
