/*
 * Shows a bottom-anchored, full-width dialog for typing a message and passes the trimmed text to a
 * registered OnTextSendListener. The constructor sets the window animation, inflates the layout
 * and wires up the field and button, then sizes the window. As the text changes, the send button
 * switches between two backgrounds. Callers register the listener with setOnTextSendListener and
 * may call setUserName to label the reply.
 */
package com.jalverex.xiaoyaozj.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import app.utils.ToastUtils
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.extend.lazyClick
import kotlinx.android.synthetic.main.dialog_input_text_msg.*

class InputTextMsgDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    // Stays null until setOnTextSendListener is called.
    private var mOnTextSendListener: OnTextSendListener? = null

    init {
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
        init()
        setLayout()
    }

    private fun init() {
        setContentView(R.layout.dialog_input_text_msg)

        messageEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // An empty field gets btn_send_normal and any text gets btn_send_pressed.
            override fun afterTextChanged(editable: Editable) {
                if (editable.isEmpty()) {
                    confrimBtn!!.setBackgroundResource(R.drawable.btn_send_normal)
                } else {
                    confrimBtn!!.setBackgroundResource(R.drawable.btn_send_pressed)
                }
            }
        })
        confrimBtn?.lazyClick {
            // Trimming turns input of only spaces, such as "   ", into an empty string, so it
            // takes the toast branch.
            val message = messageEt.text.trim().toString()
            if (message.isNotEmpty()) {
                // With no listener set, a non-empty message is dropped, and the dialog is not
                // dismissed here.
                mOnTextSendListener?.onTextSend(message)
            } else {
                ToastUtils.instance.show("评论信息不能为空哦")
            }
        }

    }

    /**
     * 初始化dialog的位置和大小;
     */
    private fun setLayout() {
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        val windowManager = window.windowManager
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        setCancelable(true)
        // Asks for the soft keyboard to show when the dialog window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    @SuppressLint("SetTextI18n")
    fun setUserName(userName: String?) {
        // A null or empty name leaves returnTv with the text it already had.
        if (!TextUtils.isEmpty(userName)) {
            returnTv!!.text = "回复: $userName"
        }
    }

    fun setOnTextSendListener(onTextSendListener: OnTextSendListener) {
        mOnTextSendListener = onTextSendListener
    }

    interface OnTextSendListener {
        fun onTextSend(msg: String)
    }
}
