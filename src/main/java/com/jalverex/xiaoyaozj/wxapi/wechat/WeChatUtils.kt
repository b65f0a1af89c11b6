/*
 * Turns a link and its texts into one SendMessageToWX request. The URL goes into a
 * WXWebpageObject, and a WXMediaMessage wraps it with title, description and optional thumbnail.
 * The request then adds the caller's scene and transaction, and the shared IWXAPI sends it.
 */
package com.jalverex.xiaoyaozj.wxapi.wechat

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

/**
 * Shares to WeChat through the app's registered API (WXAPISingleton.WXAPI_INSTANCE).
 */
object WeChatUtils {
    /** WeChat takes a link thumbnail of at most 32 KB: the picture is scaled to this square. */
    private const val THUMB_SIZE = 150

    /**
     * Shares a link (title, description, thumbnail) to a chat (scene WXSceneSession) or to Moments
     * (WXSceneTimeline).
     */
    fun shareWebpageWeChat(url: String?, title: String?, description: String?, thumb: Bitmap?, scene: Int, transaction: String) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        // A null thumb is skipped; any other is forced to a square whatever its shape, e.g.
        // 300×150 is squeezed to 150×150.
        thumb?.let { msg.setThumbImage(Bitmap.createScaledBitmap(it, THUMB_SIZE, THUMB_SIZE, true)) }

        val req = SendMessageToWX.Req()
        req.transaction = transaction
        req.message = msg
        req.scene = scene
        WXAPISingleton.WXAPI_INSTANCE.sendReq(req)
    }
}
