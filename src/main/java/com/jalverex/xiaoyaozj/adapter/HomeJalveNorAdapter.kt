/*
 * Binds one recommended-road row per bean through convert: cover image, title, view and like
 * counts, creation date, driving days and mileage. A null title or date skips its assignment, so
 * the view keeps whatever text it already had, while null counts and mileage fall back to "0".
 */
package com.jalverex.xiaoyaozj.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.route.HomeRecommendRbListBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import app.utils.ImageLoader
import app.utils.ScreenUtils2

class HomeJalveNorAdapter :
    BaseQuickAdapter<HomeRecommendRbListBean, BaseViewHolder>(R.layout.item_home_recommend_road){
    override fun convert(helper: BaseViewHolder, item: HomeRecommendRbListBean) {
        helper.getView<ImageView>(R.id.homeItemCover).let {
            // Corners are rounded to 4dp, converted to pixels for the app context, and
            // rb_create_default_img is passed as the drawable. A null URL becomes an empty string.
            ImageLoader.getInstance().loadRoundedImage(it, item.img?:"",
                    R.drawable.rb_create_default_img,
                    ScreenUtils2.dp2px(AppHolder.context, 4f))
        }

        item.name?.let { helper.getView<TextView>(R.id.homeTvTitle).text = it }
        helper.getView<TextView>(R.id.homeTvLookNum).apply {
            text = item.views ?: "0"
            // The view is marked selected only when the count is above zero, so a null or "0"
            // count leaves it unselected.
            isSelected = (item.views ?: "0").toInt() > 0
        }
        helper.getView<TextView>(R.id.homeTvLike).apply {
            text = item.likes ?: "0"
            isSelected = (item.likes ?: "0").toInt() > 0
        }
        item.create_date_fmt?.let { helper.getView<TextView>(R.id.homeTvDate).text = "创建时间: $it" }
        helper.setText(R.id.homeTvTime, "驾驶时长: ${item.days}天")
        "里程: ".let {
            // mileage comes in metres, shown in kilometres
            val data = (item.mileage ?: "0").toLong() / 1000
            // Integer division drops the remainder. For example, 1500 shows "1 公里", while any
            // value under 1000, including null, shows "<1公里".
            helper.setText(R.id.homeTvDistance, "$it${if (data == 0L) "<1公里" else ("$data 公里")}")
        }
    }
}
