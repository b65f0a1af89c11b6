package app.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.jalverex.xiaoyaozj.R
import e4.j_2
import m4.d0_2
import m4.n_2
import v4.h_2
import java.io.File

/**
 * Private constructor. The single shared instance is built on first access, and lazy makes that
 * initialisation synchronized.
 */
class ImageLoader private constructor() {
    companion object {
        val instance: ImageLoader by lazy { ImageLoader() }
    }

    fun loadImageSized(imageView: ImageView, url: String, width: Int, height: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .a(width, height))
            .a(url)
            .a(imageView)
    }

    fun loadImageSizedWithPlaceholder(imageView: ImageView, url: String, width: Int, height: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .b(R.drawable.error_no_result)
                .e(R.drawable.error_no_result)
                .a(width, height))
            .a(url)
            .a(imageView)
    }

    fun loadImageSizedWithError(imageView: ImageView, url: String, width: Int, height: Int, errorRes: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .b(errorRes)
                .a(width, height))
            .a(url)
            .a(imageView)
    }

    fun loadImageNoAnimate(imageView: ImageView, url: String) {
        v3.b.e(imageView.context)
            .b(h_2()
                .h())
            .a(url)
            .a(imageView)
    }

    fun loadImageWithPlaceholder(imageView: ImageView, url: String, resId: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .b(resId)
                .e(resId))
            .a(url)
            .a(imageView)
    }

    /**
     * A null placeholder falls back to error_no_result, which is used for both resource calls in
     * the chain.
     */
    fun loadImage(imageView: ImageView, url: String, placeholder: Int? = null) {
        v3.b.e(imageView.context)
            .b(h_2()
                .b(placeholder ?: R.drawable.error_no_result)
                .e(placeholder ?: R.drawable.error_no_result))
            .a(url)
            .a(imageView)
    }

    fun loadImageCircular(imageView: ImageView, url: String, resId: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .b(resId)
                .e(resId))
            .a(url)
            .a(h_2.c(n_2()))
            .a(imageView)
    }

    /**
     * Int.MIN_VALUE is passed for both dimensions instead of the view size. Unlike the other
     * loaders here, resId goes only to e, not b.
     */
    fun loadRoundedImage(imageView: ImageView, url: String, resId: Int, radius: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .e(resId))
            .a(url)
            .a(h_2.c(d0_2(radius))
                .a(Int.MIN_VALUE, Int.MIN_VALUE))
            .a(imageView)
    }

    fun loadImageWithCircleCrop(imageView: ImageView, url: String, width: Int, height: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .b(R.drawable.icon_default_header)
                .e(R.drawable.icon_default_header)
                .a(width, height))
            .a(url)
            .a(h_2.c(n_2()))
            .a(imageView)
    }

    fun loadImageCircleCrop(imageView: ImageView, url: String) {
        v3.b.e(imageView.context)
            .b(h_2()
                .b(R.drawable.icon_default_header)
                .e(R.drawable.icon_default_header))
            .a(url)
            .a(h_2.c(n_2()))
            .a(imageView)
    }

    /**
     * Width is half the screen width less 20, so a 1080 px screen gives (1080 - 20) / 2 = 530.
     * Integer division drops an odd remainder.
     */
    fun loadImageHalfWidth(imageView: ImageView, url: String, resId: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .b(resId)
                .e(resId)
                .a((app.utils.ScreenUtils2.getScreenWidth(imageView.context) - 20) / 2, Int.MIN_VALUE)
                .h())
            .a(url)
            .a(imageView)
    }

    fun loadImageCenterCrop(imageView: ImageView, url: String, resId: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .d(resId))
            .a(url)
            .a(imageView)
    }

    fun loadFileImage(imageView: ImageView, file: File) {
        v3.b.e(imageView.context)
            .b(h_2()
                .e(R.drawable.error_no_result))
            .a(file)
            .a(imageView)
    }

    /**
     * Size is fixed at 100 by 100 whatever the view size.
     */
    fun loadFileRounded(imageView: ImageView, file: File, radius: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .e(R.drawable.error_no_result))
            .a(file)
            .a(h_2.c(d0_2(radius))
                .a(100, 100))
            .a(imageView)
    }

    /**
     * Also fixed at 100 by 100, with border_gray_radius_30 in place of error_no_result.
     */
    fun loadRoundedRectangle(imageView: ImageView, url: String, radius: Int) {
        v3.b.e(imageView.context)
            .b(h_2()
                .e(R.drawable.border_gray_radius_30))
            .a(url)
            .a(h_2.c(d0_2(radius))
                .a(100, 100))
            .a(imageView)
    }

    /**
     * The listener recycles the bitmap when the load finishes or fails, so callers must not reuse
     * it after this call.
     */
    fun loadBitmapImage(imageView: ImageView, bitmap: Bitmap) {
        v3.b.e(imageView.context)
            .b(h_2()
                .e(R.drawable.error_no_result)
                .b(R.drawable.error_no_result))
            .a(bitmap)
            .b(BitmapRecycleListener(bitmap, imageView))
            .a(imageView)
    }

    fun loadImageCrossFade(imageView: ImageView, url: String) {
        v3.b.e(imageView.context)
            .b(h_2())
            .a(url)
            .a(j_2.d)
            .a(imageView)
    }

    /**
     * The chain is identical to loadImageCrossFade.
     */
    fun loadImageDefaultTransition(imageView: ImageView, url: String) {
        v3.b.e(imageView.context)
            .b(h_2())
            .a(url)
            .a(j_2.d)
            .a(imageView)
    }
}
