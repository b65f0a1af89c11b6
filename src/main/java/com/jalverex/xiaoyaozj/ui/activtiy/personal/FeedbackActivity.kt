/*
 * Collects free-text feedback and posts it as JSON to the user feedback endpoint. logic registers
 * this activity as the lazy click listener for the submit button and the toolbar back icon, and
 * onLazyClick routes submit to confirmPost. confirmPost rejects blank input with a toast, builds a
 * body holding the current user id and the message, and sends it through HttpManager with the
 * loading indicator turned off. On a response whose code is "0" it thanks the user and closes;
 * otherwise it toasts the server's message.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.personal

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.network.HttpManager
import app.network.HttpConfig
import app.network.callback.HttpOnNextListener
import app.utils.BarUtils
import app.utils.ToastUtils
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.network.service.UserService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class FeedbackActivity : BaseActivity(), OnLazyClickListener {

    override fun resLayout(): Int = R.layout.activity_feedback

    private fun confirmPost() {
        val xdtFeedBook = findViewById<EditText>(R.id.xdtFeedBook)
        val feedback = xdtFeedBook.text.toString()
        var hasEmpty = false
        // isBlank treats both empty and whitespace-only input, such as three spaces, as missing,
        // so nothing is sent.
        if (feedback.isBlank()) {
            hasEmpty = true
        }

        if (hasEmpty) {
            ToastUtils.instance.showToast("您还没有填写意见或者建议")
            return
        }
        // 创建请求
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("user", AccessManager.userId)
            jsonObject.put("message", feedback)
            val jsonStr = jsonObject.toString()
            val requestBody = RequestBody.create(mediaType, jsonStr)
            val manager = HttpManager.getInstance()
            val option = HttpConfig()
            option.setShowLoading(false)
            // The option is applied to the manager before the service is created and the call is
            // made.
            manager.setOption(option)
            val service = manager.createService(UserService::class.java)
            val observable = service.postUserFeedBack(requestBody)
            manager.doHttpDeal(this, observable, object : HttpOnNextListener() {
                override fun onJsonResponse(json: String) {
                    val gson = AppHolder.getGson()
                    val result = gson.fromJson(json, OnlyDataBean::class.java)
                    // Only the string code "0" counts as success; any other code leaves the screen
                    // open and shows the server's message instead.
                    if (result.code.equals("0")){
                        ToastUtils.instance.showToast("您的建议提交成功！")
                        finish()
                    }else{
                        ToastUtils.instance.showToast(result.message.toString())
                    }
                }

            })
        } catch (e: JSONException) {
            // Only a JSONException thrown inside the try block lands here, and it is reported with
            // a generic network error toast.
            ToastUtils.instance.showToast("网络异常，请您稍后重试")
        }
    }

    override fun init() {
        val mTitle = findViewById<TextView>(R.id.toolbarTitleTv)
        mTitle.text = "用户反馈"
        BarUtils.setStatusBarLightMode(this.window, false)
    }

    override fun logic() {
        val toolbarBackIv = findViewById<ImageView>(R.id.toolbarBackIv)
        toolbarBackIv.setOnClickListener(this)
        val submit = findViewById<Button>(R.id.btnConfirm)
        submit.setOnClickListener(this)
    }

    override fun onLazyClick(v: View) = when (v.id) {
        R.id.btnConfirm -> confirmPost()
        R.id.toolbarBackIv -> finish()
        else -> {}
    }
}
