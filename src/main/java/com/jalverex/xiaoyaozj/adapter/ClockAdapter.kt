/*
 * Binds the 打卡 feed's items to the shared row layout. Tag names come from the list given to
 * setTags, and each count falls back to "0" when absent.
 */
package com.jalverex.xiaoyaozj.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nex3z.flowlayout.FlowLayout
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.clock.ClockListBean
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import app.utils.ImageLoader

/**
 * A row of the 打卡 feed: author, date, first photo, title, tag names, distance from here, and the
 * like / favourite / comment counts. It shares the row layout of 我的打卡, without its menu.
 */
class ClockAdapter : BaseQuickAdapter<ClockListBean.MessageBean, BaseViewHolder>(R.layout.item_my_clock) {

    /**
     * While this is null, no row shows any tag, and nothing throws.
     */
    private var clockTagsBean: ClockTagsBean? = null

    override fun convert(helper: BaseViewHolder, item: ClockListBean.MessageBean) {
        val flowLayout = helper.getView<FlowLayout>(R.id.itemClockFlowLayout)
        // Rows are reused, so the previous item's tags go first.
        flowLayout.removeAllViews()
        val inflater = LayoutInflater.from(mContext)
        // Each tag id shows the name of its tag; ids the tag list does not know are skipped.
        item.tags?.forEach { id ->
            clockTagsBean?.data?.firstOrNull { it.id == id }?.let {
                val tag = inflater.inflate(R.layout.item_flow_clock_tag_unselect_small, null) as TextView
                tag.text = it.name
                flowLayout.addView(tag)
            }
        }
        // Visibility depends on tags actually added: ids [3, 9] with only 3 known show one tag,
        // and ids that are all unknown leave the area INVISIBLE while keeping its space.
        flowLayout.visibility = if (flowLayout.childCount > 0) View.VISIBLE else View.INVISIBLE

        ImageLoader.getInstance().loadImageCircleCrop(helper.getView(R.id.clockAvatarIv), "https://app.example/" + item.user_avatar_url)
        helper.setText(R.id.clockNameTv, item.username)
        helper.setText(R.id.clockTimeTv, item.create_date_fmt)
        // setGone(id, false) hides the view, so the menu button takes no room in this feed.
        helper.setGone(R.id.clockThreeDian, false)
        // A missing image passes an empty path to the loader.
        ImageLoader.getInstance().loadImage(helper.getView(R.id.clockBgIv), item.img ?: "")
        helper.setText(R.id.clockTitleTv, item.subject)
        // The distance text comes ready from the item.
        helper.setText(R.id.clockDistanceTv, item.clockDistance)
        helper.setText(R.id.itemClockLikeIV, item.likes ?: "0")
        helper.setText(R.id.itemClockFavIV, item.favorites ?: "0")
        helper.setText(R.id.itemClockCommentIV, item.posts ?: "0")
    }

    /**
     * The tag list that turns each item's tag ids into names; set before the first page is shown.
     */
    fun setTags(clockTagsBean: ClockTagsBean) {
        // Rows already on screen keep their old tags until they are bound again.
        this.clockTagsBean = clockTagsBean
    }
}
