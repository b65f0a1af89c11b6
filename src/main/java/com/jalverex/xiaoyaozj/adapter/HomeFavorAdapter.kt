/*
 * Fills the home recommend row from a favourite, with null text fields falling back to empty or
 * "0".
 */
package com.jalverex.xiaoyaozj.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.route.MyFavorListBean
import app.utils.ImageLoader
import app.utils.ScreenUtils2

/**
 * My favourite road books, on the home list's row: cover, subject, views, likes and the date. The
 * row's drive time and mileage have no counterpart in a favourite, so they are hidden.
 */
class HomeFavorAdapter :
    BaseQuickAdapter<MyFavorListBean.MessageBean, BaseViewHolder>(R.layout.item_home_recommend_road) {
    override fun convert(helper: BaseViewHolder, item: MyFavorListBean.MessageBean) {
        helper.getView<ImageView>(R.id.homeItemCover).let {
            ImageLoader.getInstance().loadRoundedImage(it, item.img ?: "",
                    R.drawable.rb_create_default_img,
                    ScreenUtils2.dp2px(mContext, 4f))
        }
        helper.setText(R.id.homeTvTitle, item.subject ?: "")
        helper.setText(R.id.homeTvLookNum, item.views ?: "0")
        helper.setText(R.id.homeTvLike, item.likes ?: "0")
        helper.setText(R.id.homeTvDate, "创建时间: ${item.create_date_fmt ?: ""}")
        // false hides these views, so the row takes no space for them.
        helper.setGone(R.id.homeTvTime, false)
        helper.setGone(R.id.homeTvDistance, false)
    }
}
