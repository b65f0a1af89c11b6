/*
 * Holds one shared IWXAPI; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.jalverex.xiaoyaozj.wxapi.wechat

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * The app's WeChat API, made and registered at start by AccountApi.register.
 */
object WXAPISingleton {
    lateinit var WXAPI_INSTANCE: IWXAPI
}
