/*
 * Glide request listener that recycles a source bitmap once its load ends, on success or failure.
 * Both callbacks return true, so Glide does not update the target itself.
 * ImageLoader.loadBitmapImage attaches it.
 */
package app.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class BitmapRecycleListener(
    private val bitmap: Bitmap,
    private val imageView: ImageView
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        bitmap.recycle()
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Because true is returned below, Glide does not set the drawable, so it is set here by
        // hand, and only for the first resource.
        if (resource != null && isFirstResource) {
            imageView.setImageDrawable(resource)
        }
        bitmap.recycle()
        return true
    }
}
