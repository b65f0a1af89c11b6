/*
 * Gives every subclass one dialog shape: no title, the subclass layout, full screen width and
 * content height, placed and animated as asked. cancelable applies from construction, but the
 * outside-touch rule and the window settings apply only once onCreate runs on the first show.
 */
package com.jalverex.xiaoyaozj.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StyleRes

/**
 * A full-width dialog placed at [gravity] with [animStyle]; subclasses give the layout and bind it.
 */
abstract class BaseDialog(
    context: Context,
    cancelable: Boolean,
    private val cancelOutside: Boolean,
    @StyleRes private val animStyle: Int,
    private val gravity: Int
) : Dialog(context) {

    init {
        setCancelable(cancelable)
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be dropped before setContentView, because requesting it
        // afterwards fails at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        setCanceledOnTouchOutside(cancelOutside)
        window?.run {
            setGravity(gravity)
            setWindowAnimations(animStyle)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Called last, once the content view exists, so subclasses can find their views.
        initView()
    }
}
