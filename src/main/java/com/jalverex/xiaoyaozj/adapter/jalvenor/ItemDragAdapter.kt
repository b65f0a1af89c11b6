/*
 * Shows each stop's title and a rounded picture. The library's drag moves items within the
 * adapter's data, which then holds the new route order.
 */
package com.jalverex.xiaoyaozj.adapter.jalvenor

import android.widget.ImageView
import app.utils.ImageLoader
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean

/**
 * The stops of the road book being edited, in route order; a long press drags a stop to a new place.
 */
class ItemDragAdapter(data: ArrayList<RbDetailDataBean>) :
    BaseItemDraggableAdapter<RbDetailDataBean, BaseViewHolder>(R.layout.item_rb_create_drag, data) {

    override fun convert(holder: BaseViewHolder, item: RbDetailDataBean) {
        holder.setText(R.id.itemDragStayTv, item.title ?: "")
        // The radius 4 is passed as given, while HomeFavorAdapter converts 4dp to pixels before
        // passing it.
        ImageLoader.getInstance().loadRoundedImage(
            holder.getView<ImageView>(R.id.itemDragStayIv),
            item.pic_url,
            R.drawable.rb_create_default_img,
            4
        )
    }
}
