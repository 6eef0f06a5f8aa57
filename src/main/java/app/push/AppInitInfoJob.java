/*
 * Collects device and app details on the main thread and sends them to the web page as the JSON
 * reply to the appInitInfo bridge call. JsBridgeHandler creates this job with the parsed request
 * held in a Ref and runs it through withContext. invoke builds a fresh copy via create and runs
 * invokeSuspend once, and that never suspends. The device identifier sent is a hash of the Android
 * ID, the manufacturer's first letter and the model's letters and digits, so the raw ID is not
 * part of the reply.
 */
package app.push;

import android.os.Build;
import android.provider.Settings;

import app.permission.HexFormatter;

import java.nio.charset.StandardCharsets;

import com.fenmevo.yuewenCloud.bean.AppInfoBean;
import com.fenmevo.yuewenCloud.bean.JsBean;
import com.fenmevo.yuewenCloud.bean.JsBeanRequest;
import com.fenmevo.yuewenCloud.bean.JsBeanResponse;
import com.fenmevo.yuewenCloud.ui.MainActivity;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import common.CommonUtilsKt;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import databinding.WebViewHolder;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.ResultKt;


import java.security.MessageDigest;
import java.util.Arrays;
import java.util.NoSuchElementException;

public final class AppInitInfoJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Ref.ObjectRef request;

    public AppInitInfoJob(MainActivity mainActivity, Continuation continuation, Ref.ObjectRef requestRef) {
        super(2, continuation);
        this.activity = mainActivity;
        this.request = requestRef;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AppInitInfoJob(activity, completion, request);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            MainActivity mainActivity = activity;
            String osVersion = "Android " + Build.VERSION.RELEASE;
            // A failing label lookup leaves the app name empty instead of aborting the reply.
            String appName = "";
            try {
                appName = mainActivity.getApplicationInfo().loadLabel(mainActivity.getPackageManager()).toString();
            } catch (Exception ignored) {
            }
            // The user-set device name from global settings is preferred; Build.MODEL is used when
            // that setting is absent.
            String deviceName = Settings.Global.getString(mainActivity.getContentResolver(), "device_name");
            if (deviceName == null) {
                deviceName = Build.MODEL;
            }
            Intrinsics.checkNotNull(deviceName);
            // getPackageInfo can throw NameNotFoundException, which escapes through rethrow. A
            // null versionName falls back to a fixed string.
            String appVersion = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
            if (appVersion == null) {
                appVersion = "1.1.3";
            }
            String pkgName = mainActivity.getPackageName();
            Intrinsics.checkNotNullExpressionValue(pkgName, "getPackageName(...)");
            String deviceId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
            String manufacturer = Build.MANUFACTURER;
            Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
            // An empty manufacturer throws NoSuchElementException before any reply is built, so in
            // that case the page gets no callback.
            if (manufacturer.length() == 0) {
                throw new NoSuchElementException("Char sequence is empty.");
            }
            char manufacturerInitial = manufacturer.charAt(0);
            String model = Build.MODEL;
            Intrinsics.checkNotNullExpressionValue(model, "MODEL");
            StringBuilder sb = new StringBuilder();
            int length = model.length();
            int index = 0;
            // Keeps only the letters and digits of the model. For example, a model of "AB-12 x"
            // becomes "AB12x", giving "<androidId>_M|AB12x" for a manufacturer starting with M. A
            // null Android ID becomes the text "null" in the concatenation.
            while (index < length) {
                char modelChar = model.charAt(index);
                if (Character.isLetterOrDigit(modelChar)) {
                    sb.append(modelChar);
                }
                index++;
            }
            String robustId = deviceId + "_" + manufacturerInitial + "|" + sb.toString();
            // SHA-1 hex of the fingerprint; falls back to the current time if hashing fails.
            String deviceIdHash;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                byte[] bytes = robustId.getBytes(StandardCharsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                byte[] digest = messageDigest.digest(bytes);
                Intrinsics.checkNotNull(digest);
                // joinToString gets an empty separator, prefix and postfix and a limit of -1.
                // Every digest byte is therefore formatted by HexFormatter and concatenated, with
                // nothing truncated.
                deviceIdHash = CollectionsKt.joinToString((Iterable) ArraysKt.asList(digest), "", "", "", -1, "...", new HexFormatter());
            } catch (Exception ignored) {
                // Only the low 32 bits of the clock are kept, padded to 16 hex digits. For
                // example, low bits 0x1A2B3C4D give "000000001a2b3c4d". This fallback differs from
                // call to call.
                deviceIdHash = String.format("%016x", Arrays.copyOf(new Object[]{Long.valueOf(System.currentTimeMillis() & 4294967295L)}, 1));
            }
            String deviceModelDescription = Build.MODEL + " (" + Build.PRODUCT + ")";
            // Status "0" and the request's callback name go into the reply body; the same callback
            // name addresses the script call below.
            JsBeanResponse response = new JsBeanResponse("0", "success", new AppInfoBean("2", osVersion, appName, deviceName, appVersion, pkgName, deviceIdHash, deviceModelDescription), ((JsBeanRequest) request.element).getCallback());
            String callback = ((JsBeanRequest) request.element).getCallback();
            WebViewHolder webViewHolder = activity.binding;
            // A null binding passes a null WebView to sendJsNative.
            JsBean.Companion.sendJsNative(callback, webViewHolder != null ? webViewHolder.webView : null, CommonUtilsKt.toJson(response));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((AppInitInfoJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions such as NameNotFoundException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
