/*
 * Collects a demand post from a title, main business, phone, contact name, an industry picked on
 * another screen and up to ten images. Images chosen in PictureSelector are compressed with Luban
 * and shown in the grid adapter, and each is uploaded right away through the presenter; every
 * upload's answer arrives in showPicList and is gathered in imageList. Pressing publish runs
 * validate, then builds a Supply from the fields, campId and the joined imageList, and hands it to
 * send, which subclasses may override. The presenter reports back through the loading callbacks,
 * showError and showResult, and showResult opens MineNeedActivity and closes this screen.
 */
package com.yt.xianxuan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.MediaUtils
import com.yt.xianxuan.GlideEngine
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.GridImageAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.PublishContract
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.Supply
import com.yt.xianxuan.mvp.presenter.PublishPresenter
import com.yt.xianxuan.utils.MultipartBodyHelper
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import java.io.File
import java.io.Serializable
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * @description 发布需求
 */
open class PublishDemandActivity : BaseMvpActivity<PublishContract.View, PublishContract.Presenter>(),
    PublishContract.View {
    /**
     * General loading dialog for presenter calls. It is created on the first showLoading call and
     * reused after that.
     */
    private var mDialog: LoadingDialog? = null
    private lateinit var mImageAdapter: GridImageAdapter
    /**
     * Separate dialog for image uploads, so that hideLoading never closes it and hideUploadLoading
     * never closes the general one.
     */
    private var mUploadDialog: LoadingDialog? = null
    /**
     * Industry list taken from the launching intent and passed on unchanged to
     * IndustryListActivity.
     */
    private val mData = mutableListOf<Dict>()
    /**
     * Stays empty until an industry is chosen, and validate refuses to publish while it is empty.
     */
    private var campId = ""
    /**
     * Read through the Preference delegate under the key "userID", with "" as the default.
     */
    private var userID: String by Preference("userID", "")
    /**
     * Holds one entry per upload answer. updatePic clears it before each new round of uploads.
     */
    private val imageList = mutableListOf<String>()

    override fun start() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // The launching intent must carry "campList" as a serializable MutableList<Dict>. If the
        // extra is missing, the cast of null throws.
        val list: MutableList<Dict> =
            intent.getSerializableExtra("campList") as MutableList<Dict>
        mData.addAll(list)
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "发布需求"
        findViewById<TextView>(R.id.industry).setOnClickListener {
            val intent = Intent(this, IndustryListActivity::class.java)
                .putExtra("campList", mData as Serializable)
            // Request code 1000 is the one onActivityResult checks to read the chosen industry.
            startActivityForResult(intent, 1000)
        }
        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            if (validate()) publish()
        }

        // The grid starts empty. Its limit of 10 matches setMaxSelectNum in openPicture, so the
        // picker can't return more than the grid accepts.
        mImageAdapter = GridImageAdapter(this, ArrayList())
        // 设置最大图片限制
        mImageAdapter.setSelectMax(10)
        // Four columns with 8dp spacing. The false argument leaves out spacing on the outer edges.
        findViewById<RecyclerView>(R.id.rcv_images).addItemDecoration(
            GridSpacingItemDecoration(
                4, DensityUtil.dip2px(this, 8f), false
            )
        )
        val imageEngine = GlideEngine.createGlideEngine()
        mImageAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun openPicture() {
                // The current selection is passed in through setSelectedData, so the gallery
                // reopens with those images ticked. Its result then replaces the whole list rather
                // than adding to it. Luban skips compressing files under 500 KB.
                PictureSelector.create(this@PublishDemandActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(imageEngine)
                    .setMaxSelectNum(10)
                    .setCompressEngine(CompressFileEngine { context, source, call ->
                        // 使用鲁班压缩
                        Luban.with(context).load(source).ignoreBy(500)
                            .setCompressListener(object : OnNewCompressListener {
                                override fun onStart() {}
                                override fun onSuccess(
                                    source: String?,
                                    compressFile: File
                                ) { // 压缩成功回调
                                    // The compressed file's path goes back to the selector as the
                                    // media's compressPath, and updatePic uploads that path.
                                    call?.onCallback(source, compressFile.absolutePath)
                                }

                                override fun onError(
                                    source: String?,
                                    e: Throwable?
                                ) { // 压缩失败回调
                                    // Passing a null path tells the selector that compression of
                                    // this source failed.
                                    call.onCallback(source, null)
                                }
                            }).launch()
                    })
                    .setSelectedData(mImageAdapter.data)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            override fun onItemClick(v: View, position: Int) {
                // 预览已选图片
                val previewModel = PictureSelector.create(this@PublishDemandActivity)
                    .openPreview()
                    .setImageEngine(imageEngine)
                // The preview opens at the tapped position over the adapter's current list.
                previewModel.startActivityPreview(position, true, mImageAdapter.data)
            }
        })
        findViewById<RecyclerView>(R.id.rcv_images).apply {
            adapter = mImageAdapter
        }
    }

    private fun validate(): Boolean {
        // Checks run in order, and only the first failing one is reported. Trimming makes a field
        // that holds only spaces count as empty.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString().trim())) {
            findViewById<EditText>(R.id.et_title).apply {
                error = "请输入供需标题"
                requestFocus()
            }
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_mainCamp).text.toString().trim())) {
            findViewById<EditText>(R.id.et_mainCamp).apply {
                error = "请输入主营业务"
                requestFocus()
            }
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim())) {
            findViewById<EditText>(R.id.et_phone).apply {
                error = "请输入联系电话"
                requestFocus()
            }
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString().trim())) {
            findViewById<EditText>(R.id.et_name).apply {
                error = "请输入联系人"
                requestFocus()
            }
            return false
        }
        // At least one image must be selected before publishing.
        if (mImageAdapter.data.size < 1) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show()
            return false
        }
        if (campId == "") {
            Toast.makeText(this, "请选择行业", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * imageList holds the uploads' answers, in reply order, joined by commas, e.g. ["a.jpg","b.jpg"]
     * becomes "a.jpg,b.jpg". The upload dialog keeps publish out of reach until all have answered.
     */
    private fun publish() {
        // Fields are positional. The third and fifth arguments are fixed at "" and "0". imageList
        // holds only the answers received so far, so it can be shorter than the selection.
        val result = Supply(
            campId,
            userID,
            "",
            findViewById<EditText>(R.id.et_name).text.toString().trim(),
            "0",
            imageList.joinToString(","),
            findViewById<EditText>(R.id.et_title).text.toString().trim(),
            findViewById<EditText>(R.id.et_mainCamp).text.toString().trim(),
            findViewById<EditText>(R.id.et_phone).text.toString().trim()
        )
        send(result)
    }

    /**
     * Hook for subclasses to send the Supply another way. By default it goes to the presenter, and
     * nothing is sent while mPresenter is null.
     */
    protected open fun send(supply: Supply) {
        mPresenter?.publishDemand(supply)
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_demand
    }

    override fun createPresenter(): PublishContract.Presenter {
        return PublishPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The industry picker answers with code 0, which equals Activity.RESULT_CANCELED, so a
        // choice is told from closing the picker by its data.
        if (resultCode == 0 && requestCode == 1000 && data != null) {
            campId = data?.getStringExtra("campId") ?: ""
            findViewById<TextView>(R.id.industry).apply {
                text = data?.getStringExtra("label") ?: ""
            }
        } else {
            // CHOOSE_REQUEST is the request code used by openPicture.
            if (resultCode == Activity.RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
                // Takes the picker's result for both the gallery and the camera request codes.
                val selectedResult = PictureSelector.obtainSelectorList(data)
                analyticalSelectResults(selectedResult)
            }
        }
    }

    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        for (media in result) {
            // Only media with a missing width or height are measured. Images and videos are
            // measured by different helpers, and other types keep zero sizes.
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(this, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
        }
        // The adapter's list and notifications are changed on the UI thread.
        runOnUiThread {
            // 这里可先拿到已选列表数据
            val currentSize: Int = result.size
            // When the pick reaches selectMax, one extra row is removed. For example, with 10
            // picked and 4 shown before, the range 0 to 5 is removed; with 3 picked and 4 shown, 4
            // rows are removed.
            val isRemove: Boolean = currentSize == mImageAdapter.selectMax
            val size = mImageAdapter.data.size
            mImageAdapter.notifyItemRangeRemoved(0, if (isRemove) size + 1 else size)
            mImageAdapter.data.clear()
            mImageAdapter.data.addAll(result)
            mImageAdapter.notifyItemRangeInserted(0, result.size)
            // The whole new selection is uploaded again, including images that were uploaded
            // before.
            updatePic()
        }
    }

    override fun showLoading() {
        // The dialog is created with a blank message. show is skipped while it is already visible,
        // so repeated calls never stack dialogs.
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "", false, null)
        }
        if (mDialog?.isShowing == true) return
        mDialog?.show()
    }

    override fun hideLoading() {
        // Dismisses only when the dialog is showing, so calling this with no dialog or a hidden
        // one does nothing.
        if (mDialog?.isShowing == true) mDialog?.dismiss()
    }

    /**
     * Same create-once, show-once pattern as showLoading, but with the upload message.
     */
    private fun showUpLoadLoading() {
        if (mUploadDialog == null) {
            mUploadDialog = LoadingDialog.showDialog(this, "照片上传中...", false, null)
        }
        if (mUploadDialog?.isShowing == true) return
        mUploadDialog?.show()
    }

    private fun hideUploadLoading() {
        if (mUploadDialog?.isShowing == true) mUploadDialog?.dismiss()
    }

    /**
     * Each image is sent as its own multipart request, holding one compressed path under the form
     * name "file". Answers can therefore come back in any order.
     */
    private fun updatePic() {
        imageList.clear()
        val data = mImageAdapter.data
        showUpLoadLoading()
        for (item in data) {
            val compressPath = item.compressPath
            // If there is no presenter, the image is skipped rather than uploaded.
            val presenter = mPresenter ?: continue
            presenter.uploadPic(
                MultipartBodyHelper.pathsToMultipartBodyParts(
                    mutableListOf(
                        compressPath
                    ), "file"
                )
            )
        }
    }

    /**
     * Runs once per uploaded image. The shared upload dialog is dismissed once every selected image
     * has answered, or when an upload fails.
     */
    override fun showPicList(images: String) {
        imageList.add(images)
        // Answers are counted, not matched to images. Any answer adds one entry, whichever upload
        // it belongs to.
        if (imageList.size == mImageAdapter.data.size) hideUploadLoading()
    }

    override fun showError(errorMsg: String) {
        // After the base handling, the upload dialog is also closed, so a failed upload does not
        // leave it on screen.
        super.showError(errorMsg)
        hideUploadLoading()
    }

    override fun showResult() {
        // Runs after publishDemand succeeds. It confirms the post, goes to MineNeedActivity and
        // closes this form.
        Toast.makeText(this, "已提交，等待审核", Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, MineNeedActivity::class.java))
        finish()
    }

}
