/*
 * Collects a feedback title, body and at most one picked image, and submits them through the
 * presenter. A picked image is compressed by Luban inside PictureSelector and comes back in
 * onActivityResult. analyticalSelectResults then fills in missing sizes, swaps it into the adapter
 * and calls updatePic, which uploads each item while a loading dialog is shown. Each presenter
 * answer reaches showPicList, which gathers the image strings into imageList, or showError, which
 * hides the dialog. submitFeedback joins imageList into the WebDto it sends, and showResult closes
 * the screen.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.MediaExtraInfo
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.MediaUtils
import com.yt.xianxuan.GlideEngine
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.GridImageAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.FeedbackContract
import com.yt.xianxuan.mvp.model.bean.WebDto
import com.yt.xianxuan.mvp.presenter.FeedbackPresenter
import com.yt.xianxuan.utils.MultipartBodyHelper
import com.yt.xianxuan.widget.LoadingDialog
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class FeedbackActivity : BaseMvpActivity<FeedbackContract.View, FeedbackContract.Presenter>(),
    FeedbackContract.View {
    /** 界面初始化 */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_feedback
    }

    /** 创建presenter逻辑 */
    override fun createPresenter(): FeedbackContract.Presenter? {
        return FeedbackPresenter()
    }

    private lateinit var mImageAdapter: GridImageAdapter
    private var mUploadDialog: LoadingDialog? = null

    private var images = ""
    /** 初始化数据 */
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.feedback)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        mImageAdapter = GridImageAdapter(this, ArrayList())
        // The adapter holds at most one item, matching setMaxSelectNum(1) below;
        // analyticalSelectResults compares the new selection size with this selectMax.
        mImageAdapter.setSelectMax(1)
        // Spacing for a 4-column grid, with 8dp converted to pixels for this device.
        findViewById<RecyclerView>(R.id.rcv_images).addItemDecoration(
            GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 8f), false)
        )
        // One engine is shared by the gallery picker and the preview.
        val imageEngine = GlideEngine.createGlideEngine()
        mImageAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun openPicture() {
                // Opens the gallery for images only. setSelectedData passes the current items so
                // the picker starts from them, and the chosen list returns through
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this@FeedbackActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(imageEngine)
                    .setMaxSelectNum(1)
                    .setCompressEngine(CompressFileEngine { context, source, call ->
                        Luban.with(context)
                            .load(source)
                            .ignoreBy(500)
                            .setCompressListener(object : OnNewCompressListener {
                                override fun onStart() {
                                }

                                override fun onSuccess(source: String, compressFile: File) {
                                    // Hands the picker the compressed file's absolute path for
                                    // this source; updatePic later uploads the item's
                                    // compressPath.
                                    call?.onCallback(source, compressFile.getAbsolutePath())
                                }

                                override fun onError(source: String, e: Throwable) {
                                    // A null path tells the picker that this source has no
                                    // compressed file.
                                    call.onCallback(source, null)
                                }
                            }).launch()
                    })
                    .setSelectedData(mImageAdapter.getData())
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            // Previews the adapter's current items, starting at the tapped position.
            override fun onItemClick(v: View, position: Int) {
                PictureSelector.create(this@FeedbackActivity)
                    .openPreview()
                    .setImageEngine(imageEngine)
                    .startActivityPreview(position, true, mImageAdapter.getData())
            }
        })
        findViewById<RecyclerView>(R.id.rcv_images).adapter = mImageAdapter

        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The one watcher serves both fields and re-reads both on every change. The check is
            // on untrimmed text, so whitespace enables the button; submitFeedback repeats the
            // check on trimmed text.
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val feedbackTitle = findViewById<EditText>(R.id.et_feedback_title).text.toString()
                val feedbackContent =
                    findViewById<EditText>(R.id.et_feedback_content).text.toString()
                findViewById<Button>(R.id.btn_submit).isEnabled =
                    !TextUtils.isEmpty(feedbackTitle) && !TextUtils.isEmpty(feedbackContent)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        findViewById<EditText>(R.id.et_feedback_title).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.et_feedback_content).addTextChangedListener(watcher)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(View.OnClickListener {
            submitFeedback()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks change nothing; both the gallery and the camera request codes
        // are handled the same way.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // 图片选择结果回调
                val selectList: ArrayList<LocalMedia> =
                    PictureSelector.obtainSelectorList(data)
                analyticalSelectResults(selectList)
            }
        }
    }

    /**
     * 处理选择的图片结果
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        // Items whose width or height is 0 are measured from the file at media.path. The
        // LocalMedia objects are changed in place before they go into the adapter.
        for (media in result) {
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo: MediaExtraInfo =
                        MediaUtils.getImageSize(this@FeedbackActivity, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo: MediaExtraInfo =
                        MediaUtils.getVideoSize(this@FeedbackActivity, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
        }

        // Adapter changes and notifications are posted to the UI thread.
        runOnUiThread {
            // 用新选择结果替换列表中的旧数据
            val currentImagesSize: Int = result.size
            val isMaxSize =
                currentImagesSize == mImageAdapter.selectMax
            val oldImagesSize: Int = mImageAdapter.getData().size
            // When the new selection fills selectMax, one row beyond the old data count is
            // removed. With selectMax 1, one old image and one new image give a removal of 2 rows
            // from position 0; otherwise only the old data rows are removed.
            mImageAdapter.notifyItemRangeRemoved(
                0,
                if (isMaxSize) oldImagesSize + 1 else oldImagesSize
            )
            // The list returned by getData() is the adapter's own list, so it is cleared and
            // refilled in place before the insert is notified.
            mImageAdapter.getData().clear()
            mImageAdapter.getData().addAll(result)
            mImageAdapter.notifyItemRangeInserted(0, result.size)
            updatePic()
        }
    }

    /**
     * The dialog is created on first use and kept for later uploads. The isShowing check stops a
     * second show call on a dialog that is already up.
     */
    private fun showUpLoadLoading() {
        //显示加载框
        if (mUploadDialog == null)
            mUploadDialog = LoadingDialog.showDialog(this, "照片上传中...", false, null)
        if (mUploadDialog != null && mUploadDialog!!.isShowing) return
        mUploadDialog?.show()
    }

    private fun hideUploadLoading() {
        //关闭加载框
        if (mUploadDialog != null && mUploadDialog!!.isShowing) //不等于null并且显示的时候进行关闭操作
            mUploadDialog!!.dismiss()
    }

    /**
     * Holds one entry per upload response for the current selection. submitFeedback sends its
     * joined contents.
     */
    private var imageList: MutableList<String> = ArrayList()
    private fun updatePic() {
        // Cleared at each new selection, so only this selection's responses are counted against
        // the adapter size in showPicList.
        imageList.clear()
        val data = mImageAdapter.data
        // One loading dialog covers all the uploads of a selection. It is hidden once every upload
        // has answered, or when one fails.
        showUpLoadLoading()
        // Each item is uploaded in its own request, with one compressed path sent as the multipart
        // part "file".
        for (datum in data) {
            val compressPath = datum.compressPath
            mPresenter?.uploadPic(
                MultipartBodyHelper.pathsToMultipartBodyParts(mutableListOf(compressPath), "file")
            )
        }
    }

    /**
     * The trimmed title is checked first and the trimmed content second. The first empty field
     * gets an error message and focus, and nothing is sent. The images go as the comma-joined
     * entries of imageList, or "" when no upload has answered.
     */
    private fun submitFeedback() {
        val feedbackTitle = findViewById<EditText>(R.id.et_feedback_title).text.toString().trim()
        if (TextUtils.isEmpty(feedbackTitle)) {
            findViewById<EditText>(R.id.et_feedback_title).error =
                getString(R.string.feedback_input_title)
            findViewById<EditText>(R.id.et_feedback_title).requestFocus()
            return
        }
        val feedbackContent =
            findViewById<EditText>(R.id.et_feedback_content).text.toString().trim()
        if (TextUtils.isEmpty(feedbackContent)) {
            findViewById<EditText>(R.id.et_feedback_content).error =
                getString(R.string.feedback_input_content)
            findViewById<EditText>(R.id.et_feedback_content).requestFocus()
            return
        }
        mPresenter?.addFeedback(WebDto(0, feedbackTitle, feedbackContent, 0, imageList.joinToString(",")))
    }

    override fun start() {

    }

    /**
     * Called when the feedback is accepted. The returned string is not read; a toast confirms and
     * the screen closes.
     */
    override fun showResult(data: String) {
        Toast.makeText(this, "意见反馈提交成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Each upload response appends one entry. submitFeedback joins them with commas, so ["a", "b"]
     * becomes "a,b" and an empty list becomes "". Until the last one has come, the dialog keeps
     * the user from picking again or submitting.
     */
    override fun showPicList(images: String) {
        imageList.add(images)
        // With one selected image, the first response brings the count to 1 and hides the dialog.
        if (imageList.size == mImageAdapter.data.size) hideUploadLoading()
    }

    /**
     * Any failed request hides the upload dialog. Entries already in imageList are kept.
     */
    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        hideUploadLoading()
    }
}
