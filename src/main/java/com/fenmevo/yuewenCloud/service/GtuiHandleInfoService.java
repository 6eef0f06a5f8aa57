/*
 * Handles the push SDK's callbacks. Notification arrivals and clicks are only logged, and each new
 * client id is saved to MMKV under "cid". A transparent message is decoded as UTF-8 JSON and sets
 * the launcher badge from its unread count. It is then stored under "payload" and shown as a
 * notification whose tap opens MainActivity with the JSON as an extra. MMKV and the static app
 * context must already be set up by MyApplication before these callbacks run.
 */
package com.fenmevo.yuewenCloud.service;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenmevo.yuewenCloud.R;
import com.fenmevo.yuewenCloud.MyApplication;
import com.fenmevo.yuewenCloud.bean.JsPayLoadBean;
import com.fenmevo.yuewenCloud.ui.MainActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tencent.mmkv.MMKV;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

import logger.Logger;

import kotlin.random.Random;



public final class GtuiHandleInfoService extends GTIntentService {
    @Override
    public final void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
        // A null message throws here, so nothing is logged for it.
        Intrinsics.checkNotNull(message);
        String payload = message.getPayload();
        String content = message.getContent();
        String title = message.getTitle();
        Logger.log("receiver payload1 = " + payload + " content = " + content + " title = " + title);
    }

    @Override
    public final void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
        Intrinsics.checkNotNull(message);
        Logger.log("receiver payload2 = " + message.getPayload());
    }

    @Override
    public final void onReceiveClientId(Context context, String clientId) {
        super.onReceiveClientId(context, clientId);
        Logger.log("onReceiveClientId clientId = " + clientId);
        // Each new id overwrites the last one, and only the latest id is kept.
        MMKV.defaultMMKV().putString("cid", clientId);
    }

    @Override
    public final void onReceiveMessageData(Context context, GTTransmitMessage message) {
        Intrinsics.checkNotNull(message);
        byte[] payload = message.getPayload();
        Intrinsics.checkNotNull(payload);
        Charset charset = StandardCharsets.UTF_8;
        // The bytes are always decoded as UTF-8, whatever encoding the sender used.
        String json = new String(payload, charset);
        Logger.log("receiver payload = ".concat(json));
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("payload", json);
        // A running MainActivity is reused instead of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("15667");
        // Gson throws JsonSyntaxException on malformed JSON, and that exception is not caught in
        // this method.
        JsPayLoadBean badgeBean = (JsPayLoadBean) new Gson().fromJson(json, JsPayLoadBean.class);
        // An empty payload, or one that parses to null, counts as no unread messages.
        int badgeNum = badgeBean != null ? badgeBean.getNoReadCount() : 0;
        Logger.log("onService badgeNum = " + badgeNum);
        PushManager pushManager = PushManager.getInstance();
        Context appContext = MyApplication.appContext;
        // appContext is set in MyApplication.onCreate, so a null value means the application has
        // not been created and the call fails.
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
            throw null;
        }
        pushManager.setBadgeNum(appContext, badgeNum);
        // This second parse is null-checked again when building the title and body.
        JsPayLoadBean jsPayLoadBean = (JsPayLoadBean) new Gson().fromJson(json, JsPayLoadBean.class);
        // The random request code in 0..999998 keeps most pending intents distinct, so a newer
        // payload extra seldom overwrites an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(999999), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The JSON is saved before the notification is built, so it stays stored even if posting
        // fails below.
        MMKV.defaultMMKV().putString("payload", json);
        try {
            Intrinsics.checkNotNull(context);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            String title;
            if (jsPayLoadBean != null) {
                title = jsPayLoadBean.getTitle();
                if (title == null) {
                    title = "";
                }
            } else {
                title = "";
            }
            // Text over 5120 characters is cut down. A 6000-character title shows only its first
            // 5120.
            notificationBuilder.setContentTitle(title.length() > 5120 ? title.subSequence(0, 5120) : title);
            String body = "";
            if (jsPayLoadBean != null) {
                String payLoadBody = jsPayLoadBean.getBody();
                if (payLoadBody != null) {
                    body = payLoadBody;
                }
            }
            notificationBuilder.setContentText(body.length() > 5120 ? body.subSequence(0, 5120) : body);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // auto cancel and only alert once
            notificationBuilder.setAutoCancel(true).setOnlyAlertOnce(true);
            Notification notification = notificationBuilder.build();
            // Every message uses the same notification id, so a new notification replaces the
            // previous one rather than stacking beside it.
            NotificationManagerCompat.from(context).notify(Integer.parseInt("15667"), notification);
        } catch (SecurityException e) {
            Object[] args = new Object[0];
            Logger.instance.error(e, "\u901a\u77e5\u6743\u9650\u5f02\u5e38", args);
            e.printStackTrace();
        }
    }
}
