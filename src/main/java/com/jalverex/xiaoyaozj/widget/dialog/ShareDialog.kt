/*
 * Shares text, an image or a webpage link to WeChat from a dialog pinned to the bottom of the
 * screen. The caller picks the content kind with setShareContentType and supplies data with
 * setUrlData before the user taps. A tap on either row sets the WeChat scene, and shareToContent
 * then sends to WeChat on the matching path and dismisses. A content type that matches no case,
 * including the default -1, sends nothing but still closes the dialog.
 */
package com.jalverex.xiaoyaozj.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.wxapi.wechat.WXAPISingleton
import com.jalverex.xiaoyaozj.wxapi.wechat.WeChatUtils
import app.utils.ScreenUtils2

class ShareDialog(context: Context) : Dialog(context, R.style.Theme_AppCompat_Dialog), View.OnClickListener {
    /**
     * onClick assigns this on every tap before shareToContent runs, so the initial 0 is never
     * sent.
     */
    private var shareType: Int = 0//分享类型，SESSION 0，TIMELINE 1
    /**
     * 0 is text, 1 is image, 2 is link.
     */
    private var shareContentType = -1//分享内容类型
    private var url: String?   = null
    private var title: String? = null
    private var description: String? = null
    private var urlIcon: String? = null //分享图标的网络链接
    private var localIcon = R.mipmap.icon_launcher_round //分享图标的本地资源
    private var transaction: String? = null//唯一请求标识
    /**
     * Serves as the image content for type 1 and as the link thumbnail for type 2.
     */
    private var bitmap: Bitmap? = null//图片内容


    /**
     * 图片分享
     */
    private fun shareDrawable() {
        // With no bitmap the image share sends nothing, yet shareToContent still dismisses.
        if (bitmap == null) {
            return
        }

        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // From here on the stored bitmap is recycled, so another image share needs a new one from
        // setUrlData.
        bitmap?.recycle()

        val req = SendMessageToWX.Req()
        req.transaction = transaction
        req.message = msg
        req.scene = shareType
        WXAPISingleton.WXAPI_INSTANCE.sendReq(req)
    }

    /**
     * 分享文本
     */
    private fun shareText() {
        //初始化一个WXTextObject对象  
        val textObj = WXTextObject()
        // Text shares use description as both the body and the message description, while url and
        // title are ignored.
        textObj.text = description

        //用WXTextObject对象初始化一个WXMediaMessage对象  
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = description

        //构造一个Req  
        val req = SendMessageToWX.Req()
        req.transaction = transaction
        req.message = msg
        req.scene = shareType

        //调用api接口发送数据到微信  
        WXAPISingleton.WXAPI_INSTANCE.sendReq(req)
    }

    private fun shareToContent() {
        when (shareContentType) {
            0 -> {
                //文本
                shareText()
            }
            1 -> {
                //图片
                shareDrawable()
            }
            2 -> {
                //链接
                WeChatUtils.shareWebpageWeChat(url, title, description, bitmap, shareType,
                        transaction ?: "")
            }
        }

        dismiss()
    }

    fun setShareContentType(shareContentType: Int) {
        this.shareContentType = shareContentType
    }

    /**
     * One setter fills the fields for every content type, and each path reads only the fields it
     * needs.
     */
    fun setUrlData(url: String, title: String, description: String, transaction: String, b: Bitmap?) {
        this.url = url
        this.title = title
        this.description = description
        this.transaction = transaction
        this.bitmap = b
    }

    override fun onClick(view: View?) {
        // Only the two share rows register this listener, so view is one of them.
        when (view!!.id) {
            R.id.llWx -> {
                //分享去微信
                shareType = SendMessageToWX.Req.WXSceneSession
                shareToContent()
            }
            R.id.llWxFriend -> {
                //分享去朋友圈
                shareType = SendMessageToWX.Req.WXSceneTimeline
                shareToContent()
            }

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // requestFeature has to run before setContentView, which throws if the order is reversed.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)//隐藏标题
        setContentView(R.layout.dialog_share)
        window.setGravity(Gravity.BOTTOM)
        window.setBackgroundDrawableResource(R.color.transparent)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT//设置宽度
        // A fifth of the screen height, so a 1920 px tall screen gives a 384 px dialog.
        lp.height = ScreenUtils2.getScreenHeight(context) / 5//设置高度
        window.attributes = lp

        findViewById<LinearLayout>(R.id.llWx).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llWxFriend).setOnClickListener(this)

    }


}
