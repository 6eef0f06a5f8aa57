package com.fenmevo.yuewenCloud.bean

import com.google.gson.JsonObject

//js回调protocal
data class JsBeanRequest (
    var methods: String,
    var callback:String,
    var paramObj: JsonObject
)
