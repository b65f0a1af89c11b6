/*
 * Binds the signed-in user's own check-ins to the row layout shared with the 打卡 feed, but shows
 * the menu button and reports its clicks. Tag names come from the list given to setTags, while the
 * avatar and name come from AccessManager. The background is the first of the item's images, and
 * the distance is computed by the item.
 */
package com.jalverex.xiaoyaozj.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nex3z.flowlayout.FlowLayout
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.clock.MyClockBean
import app.utils.ImageLoader

/**
 * Unlike ClockAdapter, a null tag list here throws as soon as an item with tags is bound.
 */
class MyClockAdapter : BaseQuickAdapter<MyClockBean.ChildrenBean, BaseViewHolder>(R.layout.item_my_clock){

    private var mClockTagsBean: ClockTagsBean? = null

    override fun convert(helper: BaseViewHolder, item: MyClockBean.ChildrenBean) {
        val flowLayout = helper.getView<FlowLayout>(R.id.itemClockFlowLayout)
        // Row views are reused, so tags from the previously bound item are removed first.
        flowLayout.removeAllViews()
        // INVISIBLE, not GONE, keeps the tag area's space in the row when there are no tags.
        if (item.tags.isNullOrEmpty()) flowLayout.visibility = View.INVISIBLE else {
            // Visibility is decided from item.tags, not from what gets added, so tags [3, 9] with
            // neither id known leave a visible but empty tag area.
            flowLayout.visibility = View.VISIBLE
            val inflater = LayoutInflater.from(mContext)
            item.tags?.forEach {
                // setTags must have run before any item with tags is bound. Each tag id shows the
                // name of its first match, and ids with no match are skipped.
                for (index in 0 until mClockTagsBean!!.data.size){
                    val children = mClockTagsBean!!.data[index]
                    if (it == children.id){
                        val view = inflater.inflate(R.layout.item_flow_clock_tag_unselect_small, null)
                        (view as TextView).text = children.name
                        flowLayout.addView(view)
                        break
                    }
                }
            }
        }
        helper.setText(R.id.clockTitleTv,item.title.toString())
        helper.setText(R.id.itemClockLikeIV,item.likes.toString())
        helper.setText(R.id.itemClockFavIV,item.favorites.toString())
        helper.setText(R.id.itemClockCommentIV,item.posts.toString())

        val avatar = helper.getView<ImageView>(R.id.clockAvatarIv)
        // Avatar and name come from AccessManager, not the item, so every row shows the same ones.
        ImageLoader.getInstance().loadImageCircleCrop(avatar, "https://jalvenor.example/" + AccessManager.userAvatar)

        helper.getView<TextView>(R.id.clockNameTv).text = AccessManager.userName
        helper.setText(R.id.clockTimeTv, item.create_time.toString())
        // imgs is a ';'-separated list, and only its first entry becomes the background.
        item.imgs?.split(";")?.let {
            // split always returns at least one element, so an empty imgs string passes an empty
            // path to the loader.
            if (it.isNotEmpty()) {
                ImageLoader.getInstance().loadImage(helper.getView<ImageView>(R.id.clockBgIv), it[0])
            }
        }
        helper.getView<TextView>(R.id.clockDistanceTv).text = item.getClockDistance()
        // Registers the menu button so the adapter's child-click listener receives its taps;
        // ClockAdapter hides this button instead.
        helper.addOnClickListener(R.id.clockThreeDian)
    }

    /**
     * Rows that are already bound are not refreshed when the tags change.
     */
    fun setTags(mClockTagsBean: ClockTagsBean) {
        this.mClockTagsBean = mClockTagsBean
    }
}
