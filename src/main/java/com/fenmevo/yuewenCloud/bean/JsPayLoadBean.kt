/*
 * Mutable record of a title, body text and integer noReadCount.
 */
package com.fenmevo.yuewenCloud.bean

data class JsPayLoadBean(
    var title: String,
    var body:String,
    var noReadCount:Int
)
