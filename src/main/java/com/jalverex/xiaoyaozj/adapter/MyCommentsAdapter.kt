/*
 * Lists comment messages. convert fills each row with a cover, time, HTML body, author label,
 * action wording and subject. Tapping a row hands the message's rbid and tid to the optional
 * callback given at construction. The labels depend on whether the message's uid equals
 * AccessManager.userId.
 */
package com.jalverex.xiaoyaozj.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.comment.CommentContentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.lazyClick
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView
import app.utils.ImageLoader

class MyCommentsAdapter(private val callBack: OnViewClickCallBack?) :
    BaseQuickAdapter<CommentListBean.MessageBean, BaseViewHolder>(R.layout.item_comments_my){

    /**
     * Receives the rbid and tid of the tapped row, and either may be null.
     */
    interface OnViewClickCallBack {
        fun onViewClick(rbid: String?, tid: String?)
    }

    override fun convert(helper: BaseViewHolder, item: CommentListBean.MessageBean) {
        ImageLoader.getInstance().loadImageDefaultTransition(
            helper.getView<ImageView>(R.id.itemCommentCover),
            item.img ?: "")
        helper.getView<TextView>(R.id.itemCommentTimeTv).text = item.create_date_fmt
        helper.getView<HtmlTextView>(R.id.itemCommentContentTv).let {tv ->
            val realText =
                if (item.doctype == "2") {
                    // doctype 2 holds a JSON list of content parts; only the text parts are shown
                    var temp = ""
                    // The TypeToken subclass carries the full generic type, so Gson builds a typed
                    // list. Each text part is followed by a space, so the parts text "a", image,
                    // text "b" give "a b ".
                    AppHolder.getGson().fromJson<List<CommentContentBean>>(
                        item.message,
                        CommentContentListTypeToken().type).forEach {
                        if (it.type == "text") temp += "${it.data} "
                    }
                    temp
                } else item.message
            // HtmlHttpImageGetter lets img tags in the body load over HTTP into this same
            // TextView.
            tv.setHtml(realText, HtmlHttpImageGetter(tv))
        }
        helper.getView<ConstraintLayout>(R.id.itemCommentRoot).lazyClick {
            // With a null callback the tap does nothing.
            callBack?.onViewClick(item.rbid, item.tid)
        }

        helper.getView<TextView>(R.id.itemCommentNameIv).let {
            // A matching uid shows "我" with "评论了". Otherwise the row shows the author's username
            // with "评论了我".
            if (item.uid == AccessManager.userId){
                it.text = "我"
                helper.setText(R.id.itemCommentTypeTv, "评论了")
            } else {
                it.text = item.username
                helper.setText(R.id.itemCommentTypeTv, "评论了我")
            }

        }

        // A null subject sets empty text instead of leaving the text a recycled row already
        // showed.
        helper.setText(R.id.itemCommentTitleTv, item.subject ?: "")
    }
}
