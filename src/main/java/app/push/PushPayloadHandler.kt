/*
 * Parses a push payload from JSON and sets the push SDK's badge number to its unread count. After
 * two seconds it passes the payload to the web page as a getPushMsgCallback reply and deletes the
 * saved copy.
 */
package app.push

import com.fenmevo.yuewenCloud.bean.JsBean
import com.fenmevo.yuewenCloud.bean.JsBeanResponse
import com.fenmevo.yuewenCloud.bean.JsPayLoadBean
import com.fenmevo.yuewenCloud.bean.JsPlyLoadContentBean
import com.fenmevo.yuewenCloud.ui.MainActivity
import com.google.gson.Gson
import com.igexin.sdk.PushManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.delay
import logger.Logger
import common.toJson
import kotlin.jvm.internal.Ref.ObjectRef

class PushPayloadHandler(
    private val activity: MainActivity,
    private val data: ObjectRef<String?>,
) {

    suspend fun handle() {
        // data.element must be JSON for a JsPayLoadBean; a payload that parses to null is dropped.
        val payload = Gson().fromJson(data.element, JsPayLoadBean::class.java)
            ?: run { MMKV.defaultMMKV().remove("payload"); return }
        Logger.log("onPageLoaded badgeNum: ${payload.noReadCount}")
        // The badge is set before the delay, so it changes even if the page message is never sent.
        PushManager.getInstance().setBadgeNum(activity, payload.noReadCount)
        delay(2000)
        JsBean.sendJsNative(
            "getPushMsgCallback",
            activity.binding?.webView,
            JsBeanResponse(
                "0",
                "success",
                JsPlyLoadContentBean(payload),
                "getPushMsgCallback"
            ).toJson()
        )
        // The saved entry is removed on both paths: here after sending, and in the early return
        // when parsing gives null.
        MMKV.defaultMMKV().remove("payload")
    }
}
