/*
 * Lets a user pick an image from the gallery, then uploads the compressed copy to Qiniu storage
 * and hands the stored key back to the caller. selectLocalPicture shows a loading indicator and
 * opens PictureSelector. The picker result triggers AccountApi.getUploadToken. On success, the
 * token is used to upload the file through an UploadManager. The upload completion handler hides
 * the loading indicator and calls the caller's block only when the upload succeeds. A picker
 * cancel or a token failure just hides the indicator.
 */
package app.utils

import android.content.pm.ActivityInfo
import android.util.Log
import app.constant.AccountApi
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.widget.GlideEngine
import com.jalverex.xiaoyaozj.widget.dialog.LoadingDialog
import java.io.File

class UploadPicUtils {

    companion object {
        /**
         * Created lazily on first access; the class holds no fields, so every caller shares this
         * one object.
         */
        val instance: UploadPicUtils by lazy {
            UploadPicUtils()
        }
    }

    /**
     * The picker runs in single-selection mode with compression on. The block receives the
     * uploaded object's key as its String receiver and runs only after a successful upload.
     */
    fun selectLocalPicture(activity: BaseActivity, maxSelectNum:Int=1, selectionMode:Int=PictureConfig.SINGLE, block: (String.() -> Unit)?){
        activity.showLoading("正在上传封面图片，请稍后")
        // The callbacks below capture this local variable, so the manager is built at most once
        // per call.
        var uploadManager: UploadManager? = null
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)//主题样式配置
            .isWithVideoImage(false)
            .isMaxSelectEnabledMask(true)//选择数到了最大阀值列表是否启用蒙层效果
            .maxSelectNum(maxSelectNum)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向
            .compress(true)//是否压缩
            .compressQuality(80)// 图片压缩后输出质量
            .synOrAsy(true)//同步true或异步false 压缩
            .openClickSound(false)//拍照或录视频时是否发出提示音
            .forResult(object : OnResultCallbackListener<LocalMedia>{
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A null or empty picker result uploads nothing.
                    if(result.isNullOrEmpty()){
                    }else{
                        // The String delivered to onSuccess is used as the upload token for this
                        // file.
                        AccountApi.getUploadToken(activity, object : AccountApi.ApiBeanSuccessListener<String> {
                            override fun onSuccess(data: String) {
                                LoadingDialog.show(activity, "图片正在更换,请稍后...")

                                val config = Configuration.Builder()
                                    .connectTimeout(10) //连接超时
                                    .zone(uploadZone()) //设置上传区域
                                    .responseTimeout(60) //服务器响应超时
                                    .build()
                                // Keeps the manager created on an earlier onSuccess within the
                                // same call instead of building another.
                                if (uploadManager == null) uploadManager = UploadManager(config,3) //3表示最大并发

                                // 上传进度只写入日志
                                val options = UploadOptions(null, null, true, UpProgressHandler { _, percent ->
                                    Log.i("qiniutest", "percent:$percent")
                                }, null)
                                // Only the first selected item is uploaded, and its compressPath
                                // is used because compression is enabled on the picker.
                                val path = result[0].compressPath
                                val file = File(path)
                                val fileToken: String =  data
                                // Builds a key from a random number in 0..99999 and the current
                                // millisecond time, so a random value of 42 at time 1000 gives
                                // "xy_stay_42_1000".
                                val fileKey = "xy_stay_${(0 until 100000).random()}_${System.currentTimeMillis()}"
                                // The completion lambda runs once the upload finishes and hides
                                // the loading indicator whatever the outcome.
                                uploadManager?.put(file, fileKey, fileToken,
                                    { key, info, response ->
                                        activity.hideLoading()
                                        var url=""
                                        // On a null or failed info, url stays empty and the block
                                        // is not called.
                                        if (info != null && info.isOK()) {
                                            Logger.instance.logInfo("llllll:" + (info.response["key"]).toString())
                                            // The value passed on is the "key" field from the
                                            // upload response, not a full address.
                                            url= info.response["key"].toString()
                                            Logger.instance.logInfo("llllll:111111")
                                            block?.invoke(url)
                                        }
                                    }, options
                                )

                            }

                            // A token request failure only hides the loading indicator; nothing is
                            // uploaded.
                            override fun onError(msg: String?) {
                                activity.hideLoading()
                            }
                        })

                    }
                }

                // Cancelling the picker hides the indicator that was shown before the gallery
                // opened.
                override fun onCancel() {
                    activity.hideLoading()
                }

            })
    }
}
