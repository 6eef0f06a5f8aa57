/*
 * Optionally wraps a JsPayLoadBean as content, which defaults to null.
 */
package com.fenmevo.yuewenCloud.bean

data class JsPlyLoadContentBean(
    var content: JsPayLoadBean? = null
)
