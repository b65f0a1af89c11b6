/*
 * Wraps Glide loads into an ImageView behind a lazily created singleton reached through
 * getInstance. Each method gets the request manager for the view's context and sets its default
 * options, such as placeholder, error or fallback drawables, a size override or no animation. It
 * then loads a URL, file or bitmap, may apply a circle or rounded-corner transform, and puts the
 * result into the view. setDefaultRequestOptions replaces the defaults on that shared manager, so
 * later loads through the same manager start from the options the last call set.
 */
package app.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.jalverex.xiaoyaozj.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File

class ImageLoader private constructor() {
    companion object {
        /**
         * by lazy builds the one instance on the first getInstance call, synchronized by default.
         */
        private val loader: ImageLoader by lazy { ImageLoader() }

        @JvmStatic
        fun getInstance(): ImageLoader = loader
    }

    /**
     * override fixes the decode size in pixels, for example 200 by 100, whatever size the view
     * measures.
     */
    fun loadImageSized(imageView: ImageView, url: String, width: Int, height: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .override(width, height))
            .load(url)
            .into(imageView)
    }

    /**
     * The same error_no_result drawable shows while loading and after a failure.
     */
    fun loadImageSizedWithPlaceholder(imageView: ImageView, url: String, width: Int, height: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .error(R.drawable.error_no_result)
                .placeholder(R.drawable.error_no_result)
                .override(width, height))
            .load(url)
            .into(imageView)
    }

    fun loadImageSizedWithError(imageView: ImageView, url: String, width: Int, height: Int, errorRes: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .error(errorRes)
                .override(width, height))
            .load(url)
            .into(imageView)
    }

    fun loadImageNoAnimate(imageView: ImageView, url: String) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .dontAnimate())
            .load(url)
            .into(imageView)
    }

    /**
     * resId serves as both the loading image and the error image.
     */
    fun loadImageWithPlaceholder(imageView: ImageView, url: String, resId: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .error(resId)
                .placeholder(resId))
            .load(url)
            .into(imageView)
    }

    /**
     * A null placeholder falls back to error_no_result in both slots, so loadImage(v, url) shows
     * error_no_result while loading and on failure.
     */
    fun loadImage(imageView: ImageView, url: String, placeholder: Int? = null) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .error(placeholder ?: R.drawable.error_no_result)
                .placeholder(placeholder ?: R.drawable.error_no_result))
            .load(url)
            .into(imageView)
    }

    /**
     * apply merges the CircleCrop transform on top of the default options set just above.
     */
    fun loadImageCircular(imageView: ImageView, url: String, resId: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .error(resId)
                .placeholder(resId))
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(imageView)
    }

    /**
     * SIZE_ORIGINAL is passed for both dimensions instead of the view size. Unlike the other
     * loaders here, resId goes only to placeholder, not error.
     */
    fun loadRoundedImage(imageView: ImageView, url: String, resId: Int, radius: Int) {
        // RoundedCorners takes its radius in pixels, so a caller holding a dp value must convert
        // it first.
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .placeholder(resId))
            .load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
            .into(imageView)
    }

    /**
     * Decodes at width by height before cropping to a circle, with icon_default_header shown while
     * loading and on failure.
     */
    fun loadImageWithCircleCrop(imageView: ImageView, url: String, width: Int, height: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .error(R.drawable.icon_default_header)
                .placeholder(R.drawable.icon_default_header)
                .override(width, height))
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(imageView)
    }

    fun loadImageCircleCrop(imageView: ImageView, url: String) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .error(R.drawable.icon_default_header)
                .placeholder(R.drawable.icon_default_header))
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(imageView)
    }

    fun loadImageHalfWidth(imageView: ImageView, url: String, resId: Int) {
        // The target width is half of the ScreenUtils2.getScreenWidth value minus 20, for example
        // 1080 gives (1080 - 20) / 2 = 530. Height is passed as SIZE_ORIGINAL, and dontAnimate
        // drops the fade.
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .error(resId)
                .placeholder(resId)
                .override((ScreenUtils2.getScreenWidth(imageView.context) - 20) / 2, Target.SIZE_ORIGINAL)
                .dontAnimate())
            .load(url)
            .into(imageView)
    }

    /**
     * fallback only applies when the model is null, and neither a placeholder nor an error
     * drawable is set.
     */
    fun loadImageWithFallback(imageView: ImageView, url: String, resId: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .fallback(resId))
            .load(url)
            .into(imageView)
    }

    fun loadFileImage(imageView: ImageView, file: File) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .placeholder(R.drawable.error_no_result))
            .load(file)
            .into(imageView)
    }

    /**
     * override(100, 100) decodes the file at 100 by 100 pixels, whatever the view size, before
     * rounding the corners.
     */
    fun loadFileRounded(imageView: ImageView, file: File, radius: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .placeholder(R.drawable.error_no_result))
            .load(file)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius))
                .override(100, 100))
            .into(imageView)
    }

    /**
     * Same sizing as loadFileRounded, but from a URL with the border_gray_radius_30 placeholder.
     */
    fun loadRoundedRectangle(imageView: ImageView, url: String, radius: Int) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .placeholder(R.drawable.border_gray_radius_30))
            .load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius))
                .override(100, 100))
            .into(imageView)
    }

    /**
     * The listener recycles bitmap when the load ends and sets the drawable itself, so the caller
     * must not draw or reuse bitmap afterwards.
     */
    fun loadBitmapImage(imageView: ImageView, bitmap: Bitmap) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions()
                .placeholder(R.drawable.error_no_result)
                .error(R.drawable.error_no_result))
            .load(bitmap)
            .listener(BitmapRecycleListener(bitmap, imageView))
            .into(imageView)
    }

    /**
     * DiskCacheStrategy.RESOURCE stores only the decoded and transformed result on disk, not the
     * original download.
     */
    fun loadImageCrossFade(imageView: ImageView, url: String) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions())
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(imageView)
    }

    /**
     * Builds the same request as loadImageCrossFade.
     */
    fun loadImageDefaultTransition(imageView: ImageView, url: String) {
        Glide.with(imageView.context)
            .setDefaultRequestOptions(RequestOptions())
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(imageView)
    }
}
