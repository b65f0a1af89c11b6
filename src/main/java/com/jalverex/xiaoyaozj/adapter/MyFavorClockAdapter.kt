/*
 * Binds one favourite-clock row: tag chips looked up by id in a stored tag list, the title, like,
 * favourite and post counts with icons that follow the item's flags, the date, the first cover
 * image and the distance text. setTags must be called before any row with non-empty tags is bound,
 * because convert reads the stored list with !!.
 */
package com.jalverex.xiaoyaozj.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.utils.ImageLoader
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nex3z.flowlayout.FlowLayout
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.clock.MyFavorClockBean

class MyFavorClockAdapter : BaseQuickAdapter<MyFavorClockBean, BaseViewHolder>(R.layout.item_my_favor_clock) {

    private var mClockTagsBean: ClockTagsBean? = null

    override fun convert(holder: BaseViewHolder, data: MyFavorClockBean) {
        val flowLayout = holder.getView<FlowLayout>(R.id.fl_tag)
        // Rows are recycled, so chips from the previously bound item are cleared before new ones
        // are added.
        flowLayout.removeAllViews()
        val tags = data.tags
        if (tags == null || tags.isEmpty()) {
            // INVISIBLE rather than GONE keeps the tag area's space in the layout.
            flowLayout.visibility = View.INVISIBLE
        } else {
            flowLayout.visibility = View.VISIBLE
            data.tags!!.forEach {
                // Each tag id is matched against the stored list, and the first entry with that id
                // becomes one chip. Ids with no match are skipped, and a repeated id yields a
                // repeated chip: for tags [3, 9] and stored ids 1 to 5, only the chip for 3
                // appears.
                for (i in 0 until mClockTagsBean!!.data.size) {
                    val tag = mClockTagsBean!!.data[i]
                    val id = tag.id
                    if (it != null && it == id) {
                        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_flow_clock_tag_unselect_small, null)
                        val item_tv: TextView = inflate as TextView
                        item_tv.text = tag.name
                        flowLayout.addView(inflate)
                        break
                    }
                }
            }
        }

        holder.setText(R.id.tv_my_favor_clock_title, data.title.toString())

        holder.setText(R.id.tv_favor_like, data.likes.toString())
        holder.setText(R.id.tv_favor_favorite, data.favorites.toString())
        holder.setText(R.id.tv_favor_post, data.posts.toString())

        val likeView = holder.getView<TextView>(R.id.tv_favor_like)
        val favorView = holder.getView<TextView>(R.id.tv_favor_favorite)

        // Both branches set an icon, so a recycled row always takes the current item's state.
        if (data.isFavorite) {
            setLeftDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_favored_list)!!, favorView)
        } else {
            setLeftDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_favor_list)!!, favorView)
        }
        if (data.isLike) {
            setLeftDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_liked)!!, likeView)
        } else {
            setLeftDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_like)!!, likeView)
        }


        holder.setText(R.id.tv_my_favor_clock_date, data.create_time.toString())

        val imgs = data.imgs
        if (!imgs.isNullOrBlank()) {
            val img = holder.getView<ImageView>(R.id.act_rb_foot_iv)
            // imgs may hold several addresses separated by semicolons, and only the first is
            // loaded, e.g. "a.jpg;b.jpg" loads "a.jpg".
            if (data.imgs!!.contains(";")) {
                val split = data.imgs!!.split(";")
                ImageLoader.getInstance().loadImage(img, split[0])
            } else {
                ImageLoader.getInstance().loadImage(img, data.imgs!!)
            }
        } else {
            // A recycled row must not keep the previous item's cover.
            Glide.with(mContext).clear(holder.getView<ImageView>(R.id.act_rb_foot_iv))
        }

        holder.getView<TextView>(R.id.tv_my_favor_clock_tag).text = data.clockDistance

    }


    // 设置图片
    private fun setLeftDrawable(drawable: Drawable, textView: TextView) {
        // setCompoundDrawables draws with the drawable's own bounds, so these are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Stored for every later bind, so it must be set before rows with tags are shown.
     */
    fun setTags(mClockTagsBean: ClockTagsBean) {
        this.mClockTagsBean = mClockTagsBean
    }

}
