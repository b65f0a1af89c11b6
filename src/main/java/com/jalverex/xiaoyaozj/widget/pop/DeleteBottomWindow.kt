/*
 * A full-width bottom sheet with delete and cancel actions that passes each tap to an optional
 * listener. The constructor inflates the layout and wires both clicks at once. showPop then
 * anchors the sheet to the bottom of the screen and dims the host Activity window.
 */
package com.jalverex.xiaoyaozj.widget.pop

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.extend.lazyClick

class DeleteBottomWindow(private val context: Activity, private val onItemClickListener: OnItemClickListener?) :
    PopupWindow(context) {

    private var popDeleteTv: TextView? = null
    private var popCancelTv: TextView? = null

    init {
        initPopWindow()
    }

    private fun initPopWindow() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.pop_delete_bottom, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.AnimBottom
        // A colour with zero alpha gives a transparent background, so only the inflated layout is
        // visible.
        setBackgroundDrawable(ColorDrawable(0x00ffffff))
        isOutsideTouchable = true
        popDeleteTv = contentView.findViewById(R.id.popDeleteTv)
        popCancelTv = contentView.findViewById(R.id.popCancelTv)
        // Both handlers go through lazyClick, and with a null listener both taps do nothing.
        popDeleteTv?.lazyClick {
            onItemClickListener?.onDelete()
        }
        popCancelTv?.lazyClick {
            onItemClickListener?.onCancel()
        }
    }

    /**
     * Reassigns the window attributes so the window applies the new alpha: 0.5 dims the host and 1
     * restores full opacity.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.attributes = lp
    }

    fun showPop(view: View) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
        backgroundAlpha(0.5f)
    }

    interface OnItemClickListener {
        fun onDelete()
        fun onCancel()
    }
}
