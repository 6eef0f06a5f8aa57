package com.fenmevo.yuewenCloud.bean

import params.ParamObj

//js回调protocal
data class JsBeanRequest (
    var methods: String,
    var callback:String,
    var paramObj: ParamObj
)
