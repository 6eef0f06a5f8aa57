/*
 * Mutable key/value record; type carries one of the companion's string codes.
 */
package com.fenmevo.yuewenCloud.bean

data class JsLocalSaveBean (
    var type:String, //1保存2获取
    var key:String,//key
    var value:String
){
    companion object {
        const val TYPE_SAVE = "1"
        const val TYPE_GET = "2"
    }
}
