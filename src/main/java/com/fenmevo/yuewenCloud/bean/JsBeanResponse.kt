package com.fenmevo.yuewenCloud.bean

//js回调protocal
data class JsBeanResponse<T>(
    var code:String,
    var message:String,
    var data:T,
    var callbackMethod:String
)
