/*
 * Wraps a single required cid String in a mutable data class.
 */
package com.fenmevo.yuewenCloud.bean

data class JsCidBean(
    var cid:String
)
