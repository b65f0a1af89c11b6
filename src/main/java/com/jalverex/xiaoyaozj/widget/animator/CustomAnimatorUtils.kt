/*
 * Runs one-shot view animations that start as soon as they are called: a change of layout width
 * given in dp, and a horizontal shrink or grow anchored at a given x. The shrink hides the view at
 * its end and resets its scale, so the grow can show it again from zero.
 */
package com.jalverex.xiaoyaozj.widget.animator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import app.utils.ScreenUtils2

/**
 * Small view animations of the road-book map tab: the search bar's width and the stop list folding
 * to its right edge.
 */
object CustomAnimatorUtils {

    /**
     * Animates the view's layout width from fromDp to toDp over duration milliseconds.
     */
    fun setChangeWidthAnim(view: View, fromDp: Float, toDp: Float, duration: Int) {
        // Both ends are turned into pixels first, so at a density of 2, 40 dp to 200 dp animates
        // from 80 px to 400 px.
        val from = ScreenUtils2.dp2px(view.context, fromDp)
        val to = ScreenUtils2.dp2px(view.context, toDp)
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = duration.toLong()
        animator.addUpdateListener {
            val params = view.layoutParams
            params.width = it.animatedValue as Int
            // Reassigning the layout params on each frame makes the view lay out again at the new
            // width.
            view.layoutParams = params
        }
        animator.start()
    }

    /**
     * Shrinks the view towards its right edge (width pixels from its left), then hides it.
     */
    fun scaleXToSmall(view: View, duration: Int, width: Int) {
        // The pivot is measured from the view's left, so passing the view's width anchors the
        // shrink at its right edge.
        view.pivotX = width.toFloat()
        val animator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
        animator.duration = duration.toLong()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                // The scale is put back to 1 once the view is hidden, so it is full size when next
                // shown.
                view.scaleX = 1f
            }
        })
        animator.start()
    }

    /**
     * Shows the view and grows it from its right edge (width pixels from its left) to full size.
     */
    fun scaleXToExpand(view: View, duration: Int, width: Int) {
        view.pivotX = width.toFloat()
        // The scale is set to 0 before the view becomes visible, so it does not flash at full
        // size.
        view.scaleX = 0f
        view.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        animator.duration = duration.toLong()
        animator.start()
    }
}
