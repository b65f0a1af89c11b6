/*
 * Lets the user compose and publish a check-in made of images, a description, a location and at
 * least one tag. Images come from PictureSelector into a MediaGridAdapter grid, the location comes
 * from either an automatic location lookup or SearchLocationActivity, and the tags are loaded from
 * the server and toggled in a flow layout. On publish, the input is validated and an upload token
 * is fetched. Each compressed image is then uploaded to Qiniu in turn, and the resulting URLs are
 * joined into `images` and sent to ClockService. The `images` string is shared state: any change
 * to the grid clears it, and a failed upload clears it, so the next publish uploads everything
 * again.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.clock

import app.picker.MediaGridAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.callback.HttpOnNextListener
import com.amap.api.location.AMapLocation
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.clock.PublishResponseBean
import com.jalverex.xiaoyaozj.data.eventbus.ClockSuccessEvent
import com.jalverex.xiaoyaozj.network.body.AddClockRequestBody
import com.jalverex.xiaoyaozj.network.service.ClockService
import com.jalverex.xiaoyaozj.ui.activtiy.common.SearchLocationActivity
import com.jalverex.xiaoyaozj.widget.FullyGridLayoutManager
import com.jalverex.xiaoyaozj.widget.GlideEngine
import com.jalverex.xiaoyaozj.widget.dialog.LoadingDialog
import app.constant.AccountApi
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import io.reactivex.disposables.Disposable
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_clock_publish.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.map.LocationUtil
import app.network.HttpConfig
import app.network.HttpManager
import org.greenrobot.eventbus.EventBus
import app.utils.DateUtils2
import app.utils.Logger
import app.utils.ToastUtils
import app.utils.uploadZone

class ClockPublishActivity() : BaseActivity(), OnLazyClickListener {
    /**
     * Request code that routes SearchLocationActivity results in onActivityResult; it must differ
     * from PictureConfig.CHOOSE_REQUEST, which is checked first.
     */
    private val INTENT_POI_REQUEST_CODE: Int = 999
    /**
     * Limit of 10 given both to the gallery picker and to the adapter, so the two agree on how
     * many images fit.
     */
    private var maxSelectNum = 10
    private var themeId: Int = R.style.picture_default_style
    private var isWeChatStyle = true
    private lateinit var adapter: MediaGridAdapter
    /**
     * adCode, latitude and longitude are written by whichever location source reports last;
     * coordinates stay 0.0 if no location arrives.
     */
    private var adCode: String? = null
    private var latitude = 0.0
    private var longitude = 0.0
    private var uploadManager: UploadManager? = null
    private var disposable: Disposable? = null
    /**
     * Holds the server's tags; each bean's isSelected flag is the selection state that publish
     * reads.
     */
    private var tagDataList = ArrayList<ClockTagsBean.DataBean>()
    private val selectTags = ArrayList<Int>()
    /**
     * Upload result cache: each URL ends with ';', so two images give "url1;url2;"; a blank value
     * means nothing has been uploaded for the current selection.
     */
    private var images = ""

    override fun resLayout(): Int {
        return R.layout.activity_clock_publish
    }

    /**
     * Acts only on RESULT_OK, so a cancelled gallery or location screen leaves the current images
     * and location as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // setData replaces the whole list, and notifyDataSetChanged fires the observer
                // registered in init, which clears `images`.
                adapter.setData(selectList)
                adapter.notifyDataSetChanged()
            } else if (requestCode == INTENT_POI_REQUEST_CODE) {
                clockLocationTv.text = data?.getStringExtra("INTENT_ADD_DES")
                adCode = data?.getStringExtra("INTENT_ADD_CODE")
                // The elvis fallback covers a null Intent, giving 0.0 rather than keeping the
                // previous coordinate.
                latitude = data?.getDoubleExtra("INTENT_LATITUDE", 0.0) ?: 0.0
                longitude = data?.getDoubleExtra("INTENT_LONGITUDE", 0.0) ?: 0.0
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
    }

    /**
     * Runs before super.onDestroy so the activity is still usable as the context for the
     * permission check or request.
     */
    override fun onDestroy() {
        clearCache()
        super.onDestroy()
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.clockDeleteTv -> {
                finish()
            }

            R.id.clockLocationTv -> {
                // The chosen place comes back through onActivityResult under
                // INTENT_POI_REQUEST_CODE.
                startActivityForResult(Intent(this, SearchLocationActivity::class.java), INTENT_POI_REQUEST_CODE)
            }

            R.id.clockPublishTv -> {
                // The checks run in order (images, description, tags); the first one that fails
                // shows a toast and returns, so no upload token is requested.
                if (adapter.data.isEmpty()) {
                    val toast = Toast.makeText(this, "至少添加一张图片哦!", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }

                if (clockDescEt.text.isNullOrBlank()) {
                    val toast = Toast.makeText(this, "描述不能为空", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }

                // Rebuilt from scratch on every tap so that repeated taps do not add the same tag
                // ids twice.
                selectTags.clear()
                tagDataList.forEach {
                    if (it.isSelected) {
                        selectTags.add(it.id)
                    }
                }
                if (selectTags.isEmpty()) {
                    val toast = Toast.makeText(this, "请您至少选一个打卡标签!", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }

                // A token is fetched on every valid tap, even when `images` already holds URLs;
                // upload() then decides whether to upload again.
                AccountApi.getUploadToken(this, object : AccountApi.ApiBeanSuccessListener<String> {
                    override fun onError(message: String?) {}
                    override fun onSuccess(data: String) {
                        upload(data)
                    }
                })
            }
        }
    }

    /**
     * Request code 1 matches the request made in clearCache; every granted entry clears the image
     * cache, and every denied entry shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // 存储权限
                for (i in grantResults) {
                    if (i == PackageManager.PERMISSION_GRANTED) {
                        // 删除缓存
                        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
                    } else {
                        Toast.makeText(this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * With storage permission, all picker cache directories are deleted at once; without it,
     * permission is requested, and the deletion happens in onRequestPermissionsResult.
     */
    private fun clearCache() {
        // 清空图片缓存，包括裁剪、压缩后的图片
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureFileUtils.deleteAllCacheDirFile(this)
        } else {
            PermissionChecker.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }
    }

    /**
     * Fills the location fields from the current position; on failure the fields keep their
     * values, and the user can still pick a place by hand.
     */
    private fun location() {
        LocationUtil.getInstance().startLocation(this, false, object : LocationUtil.ResultCallback {
            override fun onFailure() {
            }

            override fun onSuccess(location: AMapLocation?) {
                // The callback may arrive after the screen is closing, so the views are not
                // touched once the activity is finishing or destroyed.
                if (isFinishing or isDestroyed) {
                    return
                }

                clockLocationTv.text = location?.address
                adCode = location?.adCode
                // A null location sets both coordinates to 0.0 and sets the label and adCode to
                // null.
                longitude = location?.longitude ?: 0.0
                latitude = location?.latitude ?: 0.0
            }
        })
    }

    /**
     * Passing adapter.data to selectionMedia opens the gallery with the current images already
     * ticked. The result goes to MyResultCallback, which replaces the list. Compression is on, and
     * upload() reads compressPath.
     */
    private fun setPicClick() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .theme(themeId)// 主题样式设置 具体参考 values/styles
                .isWeChatStyle(isWeChatStyle)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置横竖屏显示样式
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩 true or false
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)// 同步true或异步false 压缩
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(adapter.data)
                .forResult(MyResultCallback(adapter))
    }


    /**
     * Holds the adapter through a WeakReference, so a pending picker callback does not keep it
     * alive; if the adapter has been collected, the result is dropped.
     */
    private class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        private val adapterRef: WeakReference<MediaGridAdapter>

        constructor(adapter: MediaGridAdapter) {
            adapterRef = WeakReference(adapter)
        }

        override fun onCancel() {
            Logger.instance.logInfo("PictureSelector Cancel")
        }

        override fun onResult(result: MutableList<LocalMedia>) {
            adapterRef.get()?.let {
                it.setData(result)
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Must run before any publish tap or activity result, because both use the lateinit adapter.
     * The grid has three columns with 8dp gaps, and its add cell opens the gallery.
     */
    override fun init() {
        clockDeleteTv.setOnClickListener(this)
        clockPublishTv.setOnClickListener(this)
        val manager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        clockImageRv.layoutManager = manager
        clockImageRv.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8f), false))
        adapter = MediaGridAdapter(this, object : MediaGridAdapter.AddClickListener {
            override fun onAddClick() {
                setPicClick()
            }
        })
        adapter.setMaxSelectNum(maxSelectNum)
        clockImageRv.adapter = adapter
        // A changed selection is uploaded anew: the URLs of an earlier upload no longer match it.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { images = "" }
            // Removals reported by the adapter also reset the cache, so deleting one image forces
            // all the remaining ones to be uploaded again.
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { images = "" }
        })
        // Tapping a cell previews the whole selection, starting at that cell; the preview is
        // skipped when the list is empty.
        adapter.setOnItemClickListener(OnItemClickListener { v, position ->
            val selectList: MutableList<LocalMedia> = adapter.data
            if (selectList.size > 0) {
                PictureSelector.create(this@ClockPublishActivity)
                        .themeStyle(R.style.picture_default_style) // xml设置主题
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置相册Activity方向
                        .isNotPreviewDownload(false)// 预览图片长按是否可以下载
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .openExternalPreview(position, selectList)
            }
        })
    }

    /**
     * Starts the location lookup and the tag loading; the two complete independently through their
     * callbacks.
     */
    override fun logic() {
        clockLocationTv.setOnClickListener(this)
        location()
        loadClockTags()
    }

    private fun loadClockTags() {
        AccountApi.getClockTags(this, TagsLoadCallback())
    }

    /**
     * Sends the check-in with the URL string `imgs`; only a response whose error_code is 0 ends
     * the screen.
     */
    private fun postClock(imgs: String) {
        // Disposes any earlier request that is still running, so only the newest post keeps its
        // subscription.
        disposable?.let {
            it.dispose()
        }

        val title: String
        if (clockTitleEt.text.isNullOrBlank()) {
            // A blank title is replaced by one built from the user name and today's date.
            title = "${AccessManager.userName}在${DateUtils2.instance.getDateyyyyMMdd()}的打卡"
        } else {
            title = clockTitleEt.text.toString()
        }

        val body = AddClockRequestBody()
        body.setAdcode(adCode)
        // The longitude goes into x and the latitude into y.
        body.setX(longitude)
        body.setY(latitude)
        body.setDescription(clockDescEt.text.toString())
        body.setTitle(title)
        body.setTags(selectTags.toTypedArray())
        body.setImgs(imgs)

        val manager = HttpManager.getInstance()
        val config = HttpConfig()
        // The HTTP layer's own loading indicator is turned off; upload() shows and hides its
        // LoadingDialog around the image uploads.
        config.setShowLoading(false)
        manager.setOption(config)
        val observable = manager.createService(ClockService::class.java).postClockInfo(body)
        manager.doHttpDeal(this, observable, object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                val bean = AppHolder.getGson().fromJson(json, PublishResponseBean::class.java)
                // On success it shows a toast, posts ClockSuccessEvent for listeners, sets result
                // code 1002 for the caller and closes; other error codes do nothing here.
                if (bean.error_code == 0) {
                    ToastUtils.instance.showToast("发布打卡成功")
                    EventBus.getDefault().post(ClockSuccessEvent())
                    setResult(1002)
                    finish()
                }
            }

            override fun onSubscribe(d: Disposable?) {
                super.onSubscribe(d)
                // Keeps the subscription so that the next postClock call can dispose it.
                disposable = d
            }
        })
    }

    /**
     * 上传图片到七牛
     */
    private fun upload(uploadToken: String) {
        LoadingDialog.show(this, "正在上传,请稍后...")
        // Once images holds URLs from an earlier upload of the same selection, a later publish tap
        // posts those same URLs again and skips uploading, so the images are not re-sent.
        if (images.isNotBlank()) {
            postClock(images)
        } else {
            // Sets a 10-second connect timeout, a 60-second response timeout and the zone from
            // uploadZone(); the UploadManager is built only once and reused across publishes.
            val option = Configuration.Builder()
                    .connectTimeout(10) // 链接超时
                    .zone(uploadZone()) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                    .responseTimeout(60) // 服务器响应超时
                    .build()
            if (null == uploadManager) {
                uploadManager = UploadManager(option, 3)
            }
            // The coroutine is tied to the activity lifecycle, and the blocking syncPut calls run
            // on the IO dispatcher; images are uploaded one at a time, in grid order.
            lifecycleScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    var failed = false
                    // orEmpty turns a null data list into no uploads.
                    for (imageLocalMedia in adapter.data.orEmpty()) {
                        val uploadOptions = UploadOptions(null, null, true, ProgressLogger, null)
                        val file = File(imageLocalMedia.compressPath)
                        // The key combines a random number from 0 to 99,999,999 with the current
                        // milliseconds, such as "xy_clock_4821_<millis>", so two uploads are
                        // unlikely to collide.
                        val randomNumber: Int = (0 until 100000000).random()
                        val key = "xy_clock_${randomNumber}_${System.currentTimeMillis()}"
                        val info = uploadManager?.syncPut(file, key, uploadToken, uploadOptions)
                        if (info != null && info.isOK) {
                            // The URL is built from the key echoed in the server response and ends
                            // with ';' as a separator.
                            images += "http://img-1.cdn.example/${info.response["key"]};"
                        } else {
                            failed = true
                            // The toast is shown on the main thread; the loop goes on, so the
                            // remaining images are still uploaded after a failure.
                            withContext(Dispatchers.Main) { ToastUtils.instance.showToast("图片$key" + " 上传失败，请重试") }
                        }
                    }
                    // Runs once the loop ends. The check-in is posted only when every image was
                    // uploaded; otherwise the URLs are dropped, so the next publish uploads them all.
                    if (failed) images = "" else postClock(images)
                    // Called after the loop, whether or not the post was sent.
                    LoadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * 七牛上传进度
     */
    private object ProgressLogger : UpProgressHandler {
        /**
         * Only logs each percentage; nothing is shown on screen.
         */
        override fun progress(key: String?, percent: Double) {
            Log.i("qiniutest", "percent:$percent")
        }
    }

    /**
     * Each successful load clears both the flow views and tagDataList before adding the new tags,
     * so a reload does not duplicate them. If loading fails, the list keeps its old contents; when
     * that list is empty, publish stops at the tag check.
     */
    private inner class TagsLoadCallback : AccountApi.ApiBeanSuccessListener<ClockTagsBean> {
        override fun onSuccess(data: ClockTagsBean) {
            clockFlowPublish.removeAllViews()
            tagDataList.clear()
            tagDataList.addAll(data.data)
            for ((index, bean) in tagDataList.withIndex()) {
                // Each tag is inflated from the unselected layout and gets a listener that toggles
                // it at its index.
                val textView = LayoutInflater.from(this@ClockPublishActivity).inflate(R.layout.item_flow_clock_tag_unselect, null) as TextView
                textView.text = bean.name
                clockFlowPublish.addView(textView)
                textView.setOnClickListener(TagClickListener(bean, textView, index))
            }
        }

        override fun onError(message: String?) {

        }

        private inner class TagClickListener(
                private val bean: ClockTagsBean.DataBean,
                private val textView: TextView,
                private val index: Int
        ) : View.OnClickListener {
            /**
             * The style is chosen from the state before the toggle: an unselected tag turns green,
             * and a selected tag turns grey. The flag is flipped afterwards, so it matches the new
             * style.
             */
            override fun onClick(v: View?) {
                if (!bean.isSelected) {
                    textView.setBackgroundResource(
                            R.drawable.border_green_radius_50
                    )
                    textView.setTextColor(
                            ContextCompat.getColor(this@ClockPublishActivity, R.color.system_common_green)
                    )
                } else {
                    textView.setBackgroundResource(
                            R.drawable.border_dddddd_radius_50
                    )
                    textView.setTextColor(
                            ContextCompat.getColor(this@ClockPublishActivity, R.color.text_color_middle)
                    )
                }
                bean.isSelected = !bean.isSelected
                tagDataList[index] = bean
            }
        }
    }
}
