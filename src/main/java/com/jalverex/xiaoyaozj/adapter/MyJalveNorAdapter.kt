/*
 * Binds one route-book row: a rounded cover with a default image, the name, duration and mileage
 * rounded down to whole units, the creation time, a share indicator, a clickable go button, and
 * view and like counts selected only when positive.
 */
package com.jalverex.xiaoyaozj.adapter

import android.widget.ImageView
import android.widget.TextView
import com.jalverex.xiaoyaozj.extend.AppHolder
import app.utils.ImageLoader
import app.utils.ScreenUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.route.JalveNorListBean

class MyJalveNorAdapter : BaseQuickAdapter<JalveNorListBean.DataBean, BaseViewHolder>(R.layout.item_my_road_book) {
    override fun convert(holder: BaseViewHolder, data: JalveNorListBean.DataBean) {
        val cover = holder.getView<ImageView>(R.id.myItemCover)
        ImageLoader.getInstance().loadRoundedImage(cover, data.img?:"", R.drawable.rb_create_default_img,
            ScreenUtils2.dp2px(AppHolder.context, 4F)
        )

        val title = holder.getView<TextView>(R.id.myTvTitle)
        title.text = data.name?:""

        // 驾驶时长
        val times = data.times / 60
        // Integer division truncates, so 150 gives 2 and anything below 60 gives 0, which shows
        // the less-than-one-hour text.
        val dura = if(times == 0) "小于1小时  " else "${times} 小时   "

        // Same truncation by 1000: 1500 gives 1 and 999 gives 0.
        val milea = data.mileage / 1000
        val mile = if(milea == 0) "小于1公里" else "${milea} 公里"


        holder.setText(R.id.myTvDuration, "驾驶时长：" + dura)
        holder.setText(R.id.myTvDistance, "里程：" + mile)
        holder.setText(R.id.myTvCreateTime, "创建时间：" + data.create_time)




        // Exactly one of the share icon and the not-shared text is visible, whatever the value of
        // is_share.
        holder.setVisible(R.id.myItemIsShareIv, data.is_share == 1)
        holder.setVisible(R.id.myItemIsShareTv, data.is_share != 1)

        // Clicks on the go button go to the adapter's item-child click listener.
        holder.addOnClickListener(R.id.myItemTvGo)

        // 浏览次数、喜欢人气
        val lookView = holder.getView<TextView>(R.id.myTvLookNum)
        val likeView = holder.getView<TextView>(R.id.myTvLike)
        lookView.isSelected = isUpZero(data.views)
        likeView.isSelected = isUpZero(data.likes)

        lookView.text = data.views
        likeView.text = data.likes




    }
    // 验证是否大于0
    fun isUpZero(num: String): Boolean{
        // "12" gives true, while "0", "-3" and "" give false; an unparsable string throws here and
        // is caught.
        try {
            if(Integer.parseInt(num) > 0){
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
