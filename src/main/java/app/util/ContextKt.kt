/*
 * Adds Context helpers: a reified getSystemService that returns null when the service is
 * unavailable, and withStyledAttributes overloads that obtain a TypedArray, run the block on it,
 * then recycle it.
 */
package app.util

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

inline fun <reified T : Any> Context.getSystemService(): T? =
    ContextCompat.getSystemService(this, T::class.java)

inline fun Context.withStyledAttributes(
    set: AttributeSet? = null,
    attrs: IntArray,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0,
    block: TypedArray.() -> Unit
) {
    val typedArray = obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes)
    // The TypedArray is recycled after the block returns, so the block must not keep a reference
    // to it.
    typedArray.block()
    typedArray.recycle()
}

inline fun Context.withStyledAttributes(
    @StyleRes resourceId: Int,
    attrs: IntArray,
    block: TypedArray.() -> Unit
) {
    val typedArray = obtainStyledAttributes(resourceId, attrs)
    typedArray.block()
    typedArray.recycle()
}
