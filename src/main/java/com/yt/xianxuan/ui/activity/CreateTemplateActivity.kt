package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.utils.DensityUtil
import com.yt.xianxuan.GlideEngine
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.GridImageAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.SMSTemplateContract
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.SMSTemplatePresenter
import com.yt.xianxuan.utils.MultipartBodyHelper
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import com.yt.xianxuan.widget.TemplateExportDialog
import kotlinx.android.synthetic.main.activity_look_template.*
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

//新增短信模板: the uploaded power of attorney goes with the new template, which waits for review.
class CreateTemplateActivity : BaseMvpActivity<SMSTemplateContract.View, SMSTemplateContract.Presenter>(), SMSTemplateContract.View {

    private lateinit var mImageAdapter: GridImageAdapter
    private var mDialog: LoadingDialog? = null
    private var mEmailDialog: TemplateExportDialog? = null
    private var localUser: String by Preference("user", "")

    override fun attachLayoutRes(): Int = R.layout.activity_look_template

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        tv_title.text = "新增模板"
        iv_back.setOnClickListener { finish() }
        tv_right.text = "委托书模板"
        tv_right.setOnClickListener { showEmailDialog() }
        mImageAdapter = GridImageAdapter(this, ArrayList())
        mImageAdapter.selectMax = 1
        rcv_images.addItemDecoration(GridSpacingItemDecoration(2, DensityUtil.dip2px(this, 8f), false))
        mImageAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun openPicture() {
                PictureSelector.create(this@CreateTemplateActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setMaxSelectNum(1)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCompressEngine(CompressFileEngine { context, source, call ->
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
                    .forResult(188)
            }

            override fun onItemClick(v: View, position: Int) {
                PictureSelector.create(this@CreateTemplateActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, true, ArrayList(mImageAdapter.data))
            }
        })
        rcv_images.adapter = mImageAdapter
        tv_submit.setOnClickListener {
            if (validate()) updatePic()
        }
    }

    override fun start() {
    }

    private fun showEmailDialog() {
        if (mEmailDialog == null) {
            mEmailDialog = TemplateExportDialog.showDialog(this, false, null)
        }
        mEmailDialog?.show()
        mEmailDialog?.exportEmail = {
            mPresenter?.delegateTemplateMail(it)
            mEmailDialog?.dismiss()
        }
    }

    override fun showLoading() {
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "提交中", false, null)
        }
        if (mDialog?.isShowing == true) return
        mDialog?.show()
    }

    override fun hideLoading() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    private fun validate(): Boolean {
        if (TextUtils.isEmpty(et_title.text.toString().trim())) {
            et_title.error = "请输入标题"
            et_title.requestFocus()
            return false
        }
        if (TextUtils.isEmpty(et_company.text.toString().trim())) {
            et_company.error = "请输入公司名称"
            et_company.requestFocus()
            return false
        }
        if (TextUtils.isEmpty(et_content.text.toString().trim())) {
            et_content.error = "请输入短信内容"
            et_content.requestFocus()
            return false
        }
        if (mImageAdapter.data.size < 1) {
            Toast.makeText(this, "请上传签名证书", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun updatePic() {
        val paths = mImageAdapter.data.map { it.compressPath ?: it.path }
        mPresenter?.uploadPic(MultipartBodyHelper.pathsToMultipartBodyParts(paths, "file"))
    }

    override fun showPicList(images: String) {
        val user = Gson().fromJson(localUser, User::class.java)
        mPresenter?.createTemplate(SMSTemplate(
            name = et_company.text.toString().trim(),
            title = et_title.text.toString().trim(),
            content = et_content.text.toString().trim(),
            powerAttorney = images,
            userId = user.id.toString()
        ))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188) {
            mImageAdapter.data.clear()
            mImageAdapter.data.addAll(PictureSelector.obtainSelectorList(data))
            mImageAdapter.notifyDataSetChanged()
        }
    }

    override fun createPresenter(): SMSTemplateContract.Presenter = SMSTemplatePresenter()

    override fun showResult() {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showMallResult() {
        Toast.makeText(this, "发送成功，请注意查收", Toast.LENGTH_SHORT).show()
    }

    override fun showTemplateList(data: List<SMSTemplate>) {
    }

    override fun showMassTextResult() {
    }

    override fun goDetail() {
    }
}
