package app.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.GlideException

/**
 * Recycles the wrapped bitmap whether the load fails or succeeds, so nothing else may draw or
 * reuse it afterwards.
 */
internal class BitmapRecycleListener(
    private val bitmap: Bitmap,
    private val imageView: ImageView
) : v4.g_2<Drawable> {

    override fun a(
        e: GlideException?,
        model: Any?,
        target: w4.p_2<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        bitmap.recycle()
        return true
    }

    override fun a(
        resource: Drawable?,
        model: Any?,
        target: w4.p_2<Drawable>?,
        dataSource: b4.a?,
        isFirstResource: Boolean
    ): Boolean {
        // Only the first resource is set on the view here.
        if (resource != null && isFirstResource) {
            imageView.setImageDrawable(resource)
        }
        bitmap.recycle()
        return true
    }
}
