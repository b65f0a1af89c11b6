/*
 * Builds in code, with no layout file, a centred vertical column of image, message and retry text.
 * setView picks the type, whose default text shows unless a custom message was set. A click
 * anywhere on the view passes the current type to the listener.
 */
package com.jalverex.xiaoyaozj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * The state shown in place of a list: an image, a message and a retry line; a click reports the
 * type shown.
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class TYPE(val defaultMsg: String) {
        EMPTY("暂无数据"),
        ERROR("加载失败")
    }

    private val image = ImageView(context)
    private val msg = TextView(context)
    private val retry = TextView(context)
    private var type = TYPE.EMPTY
    private var errorMsg: String? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(image)
        addView(msg)
        addView(retry)
        // The listener is read at click time, so one set later still works; with none set, a click
        // does nothing.
        setOnClickListener { onClickEmpty?.invoke(type) }
    }

    private var onClickEmpty: ((TYPE) -> Unit)? = null

    fun setView(type: TYPE) {
        this.type = type
        // A message set through setErrorMsg wins for both types, EMPTY included.
        msg.text = errorMsg ?: type.defaultMsg
    }

    fun setErrorImg(@DrawableRes res: Int) = image.setImageResource(res)

    fun setErrorMsg(text: String) {
        errorMsg = text
        msg.text = text
    }

    fun setRetryMsg(text: String) {
        retry.text = text
    }

    fun setOnClickEmpty(listener: (TYPE) -> Unit) {
        onClickEmpty = listener
    }
}
