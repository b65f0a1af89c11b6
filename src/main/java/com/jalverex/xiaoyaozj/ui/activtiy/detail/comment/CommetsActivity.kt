/*
 * Shows the comments of one thread a page at a time and lets the user like or unlike each one.
 * init takes the thread id from the intent and hooks the list to the adapter's load-more callback.
 * logic asks for page 1, and every later scroll to the end asks for the page held in pageNumber.
 * The presenter reaches this screen only through setPresenter, and both loading and liking do
 * nothing until it has. A like change is written straight into the row's item, and then the whole
 * list is redrawn.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail.comment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailPresenter
import app.ui.detail.RbDetailContract
import app.utils.ImageLoader
import app.utils.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.comment.CommentContentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.data.route.comment.LikeBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.extend.lazyClick
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * All comments of a thread (extra INTENT_ROAD_BOOK_TID), page after page as the list is scrolled,
 * each row bound as on the detail screens, with its like toggle.
 */
class CommetsActivity : BaseActivity(), OnLazyClickListener, RbDetailContract.View {

    /**
     * Null until setPresenter is called; both requests are skipped while it is null.
     */
    private var presenter: RbDetailContract.Presenter? = null
    private var tid: String? = null
    /**
     * The next page to request; it starts at 1 and moves on only after a page that held comments.
     */
    private var pageNumber = 1
    private val commentsAdapter = CommentsAdapter()

    override fun resLayout(): Int = R.layout.activity_comments

    override fun init() {
        // The presenter made here is not kept; the field above is filled only through
        // setPresenter.
        RbDetailPresenter(this)
        tid = intent.getStringExtra("INTENT_ROAD_BOOK_TID")
        findViewById<View>(R.id.toolbarBackIv).setOnClickListener(this)
        findViewById<TextView>(R.id.toolbarTitleTv).setText(R.string.comments_title)
        val commentsRv = findViewById<RecyclerView>(R.id.commentsRv)
        commentsRv.layoutManager = LinearLayoutManager(this)
        commentsRv.adapter = commentsAdapter
        // The adapter calls this when the list is scrolled to its end, and it requests the page in
        // pageNumber.
        commentsAdapter.setOnLoadMoreListener({ loadComments() }, commentsRv)
    }

    override fun logic() {
        loadComments()
    }

    private fun loadComments() {
        // Without a thread id nothing is requested.
        val id = tid ?: return
        presenter?.loadComments(id, pageNumber, object : RbDetailContract.RbDetailResponseListener<CommentListBean> {
            override fun onSuccess(data: CommentListBean) {
                val comments = data.message
                // An empty or null page means there are no more, so load-more is ended and
                // pageNumber stays as it is.
                if (comments.isNullOrEmpty()) {
                    commentsAdapter.loadMoreEnd()
                    return
                }
                // Page 1 replaces the rows and any later page is appended; after pages 1 and 2
                // have arrived, pageNumber is 3.
                if (pageNumber == 1) commentsAdapter.setNewData(comments) else commentsAdapter.addData(comments)
                pageNumber++
                commentsAdapter.loadMoreComplete()
            }

            override fun onFailure() {
                // pageNumber is not advanced, so a retry requests the same page again.
                commentsAdapter.loadMoreFail()
            }
        })
    }

    /** Likes the comment, or takes the like back: the back end toggles it ("1" liked now, "0" taken back). */
    private fun toggleLike(comment: CommentListBean.MessageBean) {
        presenter?.cancelLike(AccessManager.token, comment.pid, object : RbDetailContract.RbDetailResponseListener<LikeBean> {
            override fun onSuccess(data: LikeBean) {
                // A missing or non-numeric count is taken as 0.
                val likes = comment.likes?.toIntOrNull() ?: 0
                if (data.code == "1") {
                    ToastUtils.show("点赞成功")
                    comment.like = "1"
                    comment.likes = "${likes + 1}"
                } else {
                    ToastUtils.show("已取消点赞")
                    comment.like = "0"
                    // The count never goes below zero: "3" becomes "2", but "0" stays "0".
                    comment.likes = "${maxOf(likes - 1, 0)}"
                }
                // The item was changed in place, so the rows are redrawn to show the new icon and
                // count.
                commentsAdapter.notifyDataSetChanged()
            }

            // On failure the item is left as it was, so the icon and count keep their old values.
            override fun onFailure() {
            }
        })
    }

    /**
     * Only the toolbar back arrow is handled, and it closes the screen.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.toolbarBackIv -> finish()
        }
    }

    override fun setPresenter(presenter: RbDetailContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Returns this screen, which is an RxAppCompatActivity through BaseActivity, as the contract
     * asks.
     */
    override fun context(): RxAppCompatActivity = this

    private inner class CommentsAdapter :
        BaseQuickAdapter<CommentListBean.MessageBean, BaseViewHolder>(R.layout.item_comments) {

        override fun convert(helper: BaseViewHolder, item: CommentListBean.MessageBean) {
            // The avatar address is a fixed prefix followed by the user's avatar path.
            ImageLoader.getInstance().loadImageCircleCrop(
                helper.getView(R.id.itemCommentHeaderIv),
                "https://forum.example/" + item.user_avatar_url
            )
            // The like icon is chosen by like == "1", and setGone with false hides the row's image
            // view in every comment row.
            helper.setText(R.id.itemCommentNameIv, item.username)
                .setText(R.id.itemCommentTimeTv, item.create_date_fmt)
                .setText(R.id.itemCommentLikeTv, item.likes)
                .setImageResource(R.id.itemCommentLikedIv, if (item.like == "1") R.drawable.icon_liked else R.drawable.icon_like)
                .setGone(R.id.itemCommentIv, false)
            // The click passes this row's own item, which toggleLike changes before redrawing the
            // list.
            helper.getView<ImageView>(R.id.itemCommentLikedIv).lazyClick { toggleLike(item) }

            // A doctype "2" message is a JSON list of parts: only its text parts are shown.
            var content: String = item.message ?: ""
            // Other doctypes show the raw message, and a null message shows as an empty string.
            if (item.doctype == "2") {
                val parts = AppHolder.getGson().fromJson<List<CommentContentBean>>(
                    item.message, object : TypeToken<List<CommentContentBean>>() {}.type
                )
                // Each text part is followed by one space, so parts text "a", an image and text
                // "b" give "a b ".
                content = ""
                parts.forEach { part ->
                    if (part.type == "text") {
                        content += part.data + " "
                    }
                }
            }
            val contentTv = helper.getView<HtmlTextView>(R.id.itemCommentContentTv)
            // The text is rendered as HTML, and HtmlHttpImageGetter fetches its image sources into
            // this view.
            contentTv.setHtml(content, HtmlHttpImageGetter(contentTv))
        }
    }
}
