/*
 * Mutable holder of device and app details; all eight fields are required non-null Strings.
 */
package com.fenmevo.yuewenCloud.bean

data class AppInfoBean(
    var deviceType: String,
    var osVersion:String,
    var appName:String,
    var deviceName:String,
    var appVersion:String,
    var appBundId:String,
    var deviceId:String
  , var deviceModelName:String
)
