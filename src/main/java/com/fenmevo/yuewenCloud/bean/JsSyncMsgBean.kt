/*
 * Carries unreadMsgNum as a String, unlike JsPayLoadBean's Int noReadCount.
 */
package com.fenmevo.yuewenCloud.bean

data class JsSyncMsgBean(var unreadMsgNum:String)
