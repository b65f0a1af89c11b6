/*
 * Shows one road-book stop passed in the intent. init sets only the toolbar, logic reads the stop
 * and fills the photo and text fields, and the back arrow closes the screen.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail.poi

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.utils.ImageLoader
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener

/**
 * One stop of a road book (extra INTENT_POI_DETAIL, an RbDetailDataBean): its photo, name, address,
 * time and remark.
 */
class PoiDetailActivity : BaseActivity(), OnLazyClickListener {

    override fun resLayout(): Int = R.layout.activity_poi_detail

    override fun init() {
        findViewById<View>(R.id.toolbarBackIv).setOnClickListener(this)
        findViewById<TextView>(R.id.toolbarTitleTv).setText(R.string.poi_detail_title)
    }

    override fun logic() {
        // A missing extra, or one of another type, ends here and leaves only the toolbar filled.
        val poi = intent.getSerializableExtra("INTENT_POI_DETAIL") as? RbDetailDataBean ?: return
        // A null photo address is passed to the loader as an empty string.
        ImageLoader.getInstance().loadImage(findViewById<ImageView>(R.id.poiDetailIv), poi.pic_url ?: "")
        findViewById<TextView>(R.id.poiDetailNameTv).text = poi.title
        findViewById<TextView>(R.id.poiDetailAddressTv).text = poi.address
        // Start and end are placed into the poi_detail_time format string.
        findViewById<TextView>(R.id.poiDetailTimeTv).text = getString(R.string.poi_detail_time, poi.start, poi.end)
        findViewById<TextView>(R.id.poiDetailRemarkTv).text = poi.remark
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.toolbarBackIv -> finish()
        }
    }
}
