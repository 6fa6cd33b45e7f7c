/*
 * Runs the business-license certification screen, where one license image is picked, compressed,
 * uploaded and then filed as a merchant application. The cached user JSON read in initData decides
 * whether a stored license is shown and whether editing is locked, based on its review status. On
 * submit, updatePic hands the compressed file to the presenter. The presenter answers through
 * showPicList, which saves the returned image string on the cached user and sends the application,
 * and showResult closes the screen with a toast. initView must run before initData, since initData
 * uses the lateinit image adapter.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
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
import com.yt.xianxuan.mvp.contract.EditProfileContract
import com.yt.xianxuan.mvp.model.bean.Merchan
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.EditProfilePresenter
import com.yt.xianxuan.utils.MultipartBodyHelper
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class AuthActivity : BaseMvpActivity<EditProfileContract.View, EditProfileContract.Presenter>(),
    EditProfileContract.View {

    private var mDialog: LoadingDialog? = null

    override fun start() {
    }

    private lateinit var mImageAdapter: GridImageAdapter

    /**
     * Delegated property backed by the stored preference under key "user", defaulting to an empty
     * string. Reading it yields the cached user JSON, and assigning it writes that JSON back.
     */
    private var localUser by Preference("user", "")
    private var currentUser: User? = null
    private var isEnabled = true

    override fun initData(savedInstanceState: Bundle?) {
        val type = object : TypeToken<User?>() {}.type
        // Gson returns null for an empty string, so with no cached user, currentUser stays null
        // and the whole apply block below is skipped.
        currentUser = Gson().fromJson<User>(localUser, type)
        currentUser?.apply {
            // A stored license becomes the adapter's single entry with only its path set. Because
            // it carries no compress path, submitting it unchanged hits the rejection in
            // updatePic.
            if (businessLicense != "") {
                val localMedia = LocalMedia()
                localMedia.path = businessLicense
                mImageAdapter.getData().add(localMedia)
                mImageAdapter.notifyDataSetChanged()
            }
            // Editing is locked only for status "0" or "1". For example, "2" or "" leaves it
            // enabled, so the user can replace the image and resubmit.
            isEnabled = currentUser?.toExamine !="1" && currentUser?.toExamine != "0"
            findViewById<TextView>(R.id.tv_choose).visibility = View.GONE
            findViewById<TextView>(R.id.tv_submit).isEnabled = isEnabled
            mImageAdapter.showOrHideDel(isEnabled)
            when (currentUser?.toExamine) {
                // 待审核
                "0" -> findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_waitting)
                "1" -> findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_pass)
                "" -> findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
                else -> findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_define)
            }
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_auth
    override fun initView() {
        super.initView()
        // Submitting does nothing while the adapter holds no image.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            if (mImageAdapter.data.size > 0) {
                updatePic()
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "企业认证"
        val imageEngine = GlideEngine.createGlideEngine()
        findViewById<TextView>(R.id.tv_choose).setOnClickListener {
            PictureSelector.create(this@AuthActivity)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .setImageEngine(imageEngine)
                .setCompressEngine(
                    CompressFileEngine { context, source, call ->
                        Luban.with(context).load(source).ignoreBy(500)
                            .setCompressListener(object : OnNewCompressListener {
                                override fun onStart() {}
                                override fun onSuccess(source: String?, compressFile: File?) {
                                    call?.onCallback(source, compressFile!!.absolutePath)
                                }

                                override fun onError(source: String?, e: Throwable?) {
                                    call!!.onCallback(source, null)
                                }
                            }).launch()
                    })
                .setSelectedData(mImageAdapter.data)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
        // Limited to one image, matching the picker's max select count of 1.
        mImageAdapter = GridImageAdapter(this, ArrayList())
        mImageAdapter.selectMax = 1
        findViewById<RecyclerView>(R.id.rcv_images).addItemDecoration(GridSpacingItemDecoration(2, DensityUtil.dip2px(this, 8f), false))
        mImageAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun openPicture() {
                // While the review status locks editing, tapping the add cell opens nothing.
                if( !isEnabled ) return
                PictureSelector.create(this@AuthActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setMaxSelectNum(1)
                    .setImageEngine(imageEngine)
                    .setCompressEngine(
                        CompressFileEngine { context, source, call ->
                            Luban.with(context).load(source).ignoreBy(500)
                                .setCompressListener(object : OnNewCompressListener {
                                    override fun onStart() {}
                                    override fun onSuccess(source: String?, compressFile: File?) {
                                        call?.onCallback(source, compressFile!!.absolutePath)
                                    }

                                    override fun onError(source: String?, e: Throwable?) {
                                        call!!.onCallback(source, null)
                                    }
                                }).launch()
                        })
                    .setSelectedData(mImageAdapter.data)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            // Opens a preview at the tapped position over the current adapter entries. Like
            // adding, this is ignored while editing is locked.
            override fun onItemClick(v: View, position: Int) {
                if( !isEnabled ) return
                PictureSelector.create(this@AuthActivity)
                    .openPreview()
                    .setImageEngine(imageEngine)
                    .startActivityPreview(position, true, mImageAdapter.data)
            }
        })
        findViewById<RecyclerView>(R.id.rcv_images).adapter = mImageAdapter
    }

    override fun showLoading() {
        // The dialog is created once and reused, and show is skipped if it is already visible.
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "提交中", false, null)
        }
        if (mDialog?.isShowing() == true) return
        mDialog?.show()
    }

    override fun hideLoading() {
        if (mDialog?.isShowing() == true) {
            mDialog?.dismiss()
        }
    }

    /**
     * Collects the compress path of every adapter entry and uploads them as multipart parts named
     * "file".
     */
    private  fun updatePic( ) {
        val parts = 
                 MultipartBodyHelper.pathsToMultipartBodyParts(mImageAdapter.data.map{
                     val compressPath = it.getCompressPath()
                     if(compressPath.isNullOrEmpty()){
                         Toast.makeText(this,
                             "当前企业执照正在审核中，请删除后，重新提交",
                             Toast.LENGTH_SHORT)
                             .show()
                             // Because map is inline, this return leaves updatePic itself, so a
                             // single entry without a compress path cancels the whole upload after
                             // the toast.
                             return  
                     }
                     return@map compressPath
                 },"file")
        mPresenter?.uploadPic(parts);
    }

    override fun createPresenter(): EditProfileContract.Presenter {
        return EditProfilePresenter()
    }

    override fun showPersonalInfo(user: User) {

    }

    override fun showMerchanApplication() {

    }

    /**
     * Called after the application is accepted. It closes the screen, so the next visit reloads
     * state from the cached user.
     */
    override fun showResult(data: String) {
        Toast.makeText(this,
            "提交成功,请耐心等待审核",
            Toast.LENGTH_SHORT)
            .show()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Camera results are handled the same way as gallery picks, but only when the result
            // is RESULT_OK.
            PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> if (resultCode == RESULT_OK) {
                // 图片、视频、音频选择结果回调
                val selectList =
                    PictureSelector.obtainSelectorList(data)
                analyticalSelectResults(selectList)
            }
        }
    }

    /**
     * 处理选择的图片视频地址
     *
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>?) {
        for (media in result!!) {
            // Entries missing a width or height get real dimensions measured from their file.
            // Image and video types are measured by separate helpers, and other types are left as
            // they are.
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo =
                        MediaUtils.getImageSize(this, media.path)
                    media.setWidth(imageExtraInfo.width)
                    media.setHeight(imageExtraInfo.height)
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo =
                        MediaUtils.getVideoSize(this, media.path)
                    media.setWidth(videoExtraInfo.width)
                    media.setHeight(videoExtraInfo.height)
                }
            }
        }
        runOnUiThread {
            // When the result fills the adapter's max, the removal count is one more than the
            // current data size. For example, with one old image and one new pick, max 1, this
            // removes 2 and then inserts 1. If the result is smaller than the max, only the
            // current data size is removed.
            val isMaxSize = result.size == mImageAdapter.getSelectMax() // 刷新整个列表保证正确性
            val itemCount: Int =
                if (isMaxSize) mImageAdapter.getData().size + 1 else mImageAdapter.getData()
                    .size
            mImageAdapter.notifyItemRangeRemoved(0, itemCount)
            // The old entries are replaced entirely, not appended to, so at most the picked set
            // remains.
            mImageAdapter.getData().clear()
            mImageAdapter.getData().addAll(result)
            mImageAdapter.notifyItemRangeInserted(0, result.size)
        }
    }

    /**
     * Receives the uploaded license image string from the presenter. It is stored on the cached
     * user before the merchant application is sent.
     */
    override fun showPicList(images: String) {
        currentUser?.businessLicense = images
        // A cached user is saved again under "user" so the next opening shows this license. It is
        // written with fastjson and read back with Gson in initData.
        currentUser?.let { localUser = JSON.toJSON(it).toString() }
        // The application carries only the license field, built from the same image string just
        // cached.
        mPresenter?.merchanApplication(Merchan(businessLicense = images))
    }


}
