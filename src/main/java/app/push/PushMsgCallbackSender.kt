/*
 * Sends a saved push payload to the web page as a getPushMsgCallback reply after a one-second
 * wait, then deletes the saved copy.
 */
package app.push

import com.fenmevo.yuewenCloud.bean.JsBean
import com.fenmevo.yuewenCloud.bean.JsBeanResponse
import com.fenmevo.yuewenCloud.bean.JsPayLoadBean
import com.fenmevo.yuewenCloud.bean.JsPlyLoadContentBean
import com.fenmevo.yuewenCloud.ui.MainActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.delay
import common.toJson
import kotlin.jvm.internal.Ref.ObjectRef

class PushMsgCallbackSender(
    private val activity: MainActivity,
    private val payload: ObjectRef<*>,
) {

    suspend fun send() {
        delay(1000)
        JsBean.sendJsNative(
            "getPushMsgCallback",
            activity.binding?.webView,
            JsBeanResponse(
                "0",
                "success",
                JsPlyLoadContentBean(payload.element as JsPayLoadBean),
                "getPushMsgCallback"
            ).toJson()
        )
        // The saved entry is removed only after sending; if payload.element is not a
        // JsPayLoadBean, the cast throws first and the entry stays.
        MMKV.defaultMMKV().remove("payload")
    }
}
