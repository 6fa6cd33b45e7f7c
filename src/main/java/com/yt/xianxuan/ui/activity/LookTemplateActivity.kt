/*
 * Shows a stored SMS template for editing and resubmits it. start() reads the SMSTemplate from the
 * "sms_template" intent extra and fills the title, company and content fields and the one-slot
 * image grid. The submit button runs validate() and then updatePic(). If the image is already a
 * remote URL, updatePic() calls submit() directly; otherwise it uploads the compressed file
 * through the presenter, and the result returns in showPicList(), which calls submit() and then
 * createTemplate(). The title bar's right action opens an export dialog that mails the template
 * through the presenter, and showMailResult() confirms the send.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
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
import com.yt.xianxuan.mvp.contract.SMSTemplateContract
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import com.yt.xianxuan.mvp.presenter.SMSTemplatePresenter
import com.yt.xianxuan.utils.MultipartBodyHelper
import com.yt.xianxuan.widget.LoadingDialog
import com.yt.xianxuan.widget.TemplateExportDialog
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

//短信模板
open class LookTemplateActivity : BaseMvpActivity<SMSTemplateContract.View, SMSTemplateContract.Presenter>() ,SMSTemplateContract.View{

    /**
     * Holds at most one image, either picked or restored from the template; validate() checks its
     * data list and updatePic() uploads it.
     */
    private lateinit var mImageAdapter: GridImageAdapter
    /**
     * Created on the first showLoading() call and reused after that.
     */
    private var mDialog: LoadingDialog ? =null
    /**
     * Built once and reused; its exportEmail callback is assigned again each time the dialog is
     * shown.
     */
    private var mEmailDialog: TemplateExportDialog? = null
    /**
     * Set in start() from the intent; submit() writes the edited values into this same object
     * before passing it to createTemplate().
     */
    protected var smsTemplate: SMSTemplate?=null

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tv_title).text= "短信模板"


        // One watcher is shared by all three fields, so a change in any of them calls
        // changeEnable().
        val textWatcher = object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               changeEnable()
            }

            override fun afterTextChanged(s: Editable?) {
                
            }

        }
        findViewById<EditText>(R.id.et_title).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_company).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_content).addTextChangedListener(textWatcher)
        mImageAdapter=GridImageAdapter(this, ArrayList())
        // Limits the grid to one image; analyticalSelectResults() compares the size of a new pick
        // against this value.
        mImageAdapter.selectMax=1
        findViewById<RecyclerView>(R.id.rcv_images).addItemDecoration(GridSpacingItemDecoration(2, DensityUtil.dip2px(this,8f), false))
        mImageAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun openPicture() {
                // Opens the gallery for a single image, with the current image preselected; the
                // result comes back to onActivityResult() under CHOOSE_REQUEST.
                PictureSelector.create(this@LookTemplateActivity)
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
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            override fun onItemClick(v: View, position: Int) {
                // Previews the tapped position over a copy of the adapter's list.
                PictureSelector.create(this@LookTemplateActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, true, ArrayList(mImageAdapter.data))
            }
        })
        findViewById<RecyclerView>(R.id.rcv_images).adapter=mImageAdapter
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right).setOnClickListener { showEmailDialog() }
        // The upload starts only after every check in validate() has passed.
        findViewById<View>(R.id.tv_submit).setOnClickListener {
            if (validate()) updatePic()
        }

    }
    /**
     * Whatever email the user enters goes to delegateTemplateMail(), and the dialog closes right
     * away; the reply arrives in showMailResult().
     */
    private fun showEmailDialog(){
        if(mEmailDialog==null){
            mEmailDialog=TemplateExportDialog.showDialog(this, false, null)
        }
        mEmailDialog?.show()
        mEmailDialog?.exportEmail = {
            this.mPresenter?.delegateTemplateMail(it)
            mEmailDialog?.dismiss()
        }
    }

    /**
     * Repeated calls while the dialog is visible return early, so overlapping requests never stack
     * dialogs.
     */
    override fun showLoading(){

        if(mDialog==null){
            mDialog= LoadingDialog.showDialog(this,"提交中",false,null)
        }

        if(mDialog?.isShowing == true) return

        mDialog?.show()

    }
    override fun hideLoading(){

        if(mDialog?.isShowing == true){
            mDialog?.dismiss()
        }

    }
    /**
     * Checks the title, company, content and image in that order and stops at the first failure,
     * marking and focusing the empty field. Because the text is trimmed, a field holding only
     * spaces counts as empty.
     */
    private fun validate():Boolean{

        var txtTitle=findViewById<EditText>(R.id.et_title).text.toString().trim()
        var txtContent=findViewById<EditText>(R.id.et_content).text.toString().trim()
        var txtName=findViewById<EditText>(R.id.et_company).text.toString().trim()
        if(TextUtils.isEmpty(txtTitle)){
            findViewById<EditText>(R.id.et_title).error="请输入标题"
            findViewById<EditText>(R.id.et_title).requestFocus()
            return false
        }
        if(TextUtils.isEmpty(txtName)){
            findViewById<EditText>(R.id.et_company).error="请输入公司名称"
            findViewById<EditText>(R.id.et_company).requestFocus()
            return false
        }

        if(TextUtils.isEmpty(txtContent)){
            findViewById<EditText>(R.id.et_content).error="请输入短信内容"
            findViewById<EditText>(R.id.et_content).requestFocus()
            return false
        }
        if(mImageAdapter.data.size<1) {
            val toast=Toast.makeText(this, "请上传签名证书", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        return true
    }
    /**
     * The image argument is either the remote URL of the existing picture or the string returned
     * by the upload; the text values are trimmed the same way validate() trims them.
     */
    private fun submit(image: String){

        val txtTitle=findViewById<EditText>(R.id.et_title).text.toString().trim()
        val txtContent=findViewById<EditText>(R.id.et_content).text.toString().trim()
        val txtName=findViewById<EditText>(R.id.et_company).text.toString().trim()
        smsTemplate?.name=txtName
        smsTemplate?.title=txtTitle
        smsTemplate?.content=txtContent
        smsTemplate?.powerAttorney=image

        // A successful create is answered by showResult().
        mPresenter?.createTemplate(smsTemplate!!)
    }
    private fun changeEnable(){

        val txtTitle=findViewById<EditText>(R.id.et_title).text.toString().trim()
        val txtContent=findViewById<EditText>(R.id.et_content).text.toString().trim()
        val txtName=findViewById<EditText>(R.id.et_company).text.toString().trim()



    }
    override fun createPresenter(): SMSTemplateContract.Presenter =SMSTemplatePresenter()

    /**
     * Confirms the submission and closes the screen.
     */
    override fun showResult() {
        val toast=Toast.makeText(this,"提交成功", Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }

    override fun showMassTextResult() {

    }

    /**
     * Only confirms that the mail was sent; the screen stays open.
     */
    override fun showMailResult() {
        val toast=Toast.makeText(this,"发送成功，请注意查收", Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun showTemplateList(data: List<SMSTemplate>) {

    }

    override fun goDetail() {

    }

    override fun attachLayoutRes(): Int=R.layout.activity_look_template

    /**
     * Uses mImageAdapter, so initView() must already have run.
     */
    override fun start() {
        smsTemplate=intent.getSerializableExtra("sms_template") as SMSTemplate

        findViewById<EditText>(R.id.et_title).setText(smsTemplate?.title)
        findViewById<EditText>(R.id.et_company).setText(smsTemplate?.name)
        findViewById<EditText>(R.id.et_content).setText(smsTemplate?.content)
        val media=LocalMedia()
        media.path=smsTemplate?.powerAttorney
        // Only a stored non-empty image path is shown, so an existing template already passes the
        // image check in validate() without a new pick. A template may have none (null).
        if(!media.path.isNullOrEmpty()) {
            mImageAdapter.data!!.add(media)
            mImageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Gallery and camera results are handled the same way; a cancelled pick changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> if (resultCode == RESULT_OK) {
                analyticalSelectResults(PictureSelector.obtainSelectorList(data))
            }

        }
    }
    /**
     * If the selector reported no width or height, the size is read from the file itself, using
     * the image or video reader that matches the mime type.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        for (media in result) {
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
        // The adapter is updated on the UI thread.
        runOnUiThread(Runnable {
            val isMaxSize = result.size == mImageAdapter.selectMax
            val oldSize: Int = mImageAdapter.data!!.size
            // When the pick fills selectMax, one position past the old data is also reported
            // removed. For example, with selectMax 1, an empty grid and one picked image,
            // isMaxSize is true and the range is (0, 1); then one item is inserted at 0.
            mImageAdapter.notifyItemRangeRemoved(0, if (isMaxSize) oldSize + 1 else oldSize)
            mImageAdapter.data!!.clear()
            mImageAdapter.data!!.addAll(result)
            mImageAdapter.notifyItemRangeInserted(0, result.size)
        })
    }
    /**
     * The first image whose path contains "http" is already on the server, so it is submitted
     * directly and nothing is uploaded. Otherwise each compressed local path is collected for
     * upload.
     */
    private fun updatePic(){

        val list= mImageAdapter.data
        val paths=ArrayList<String>()
        for (media in list){
           val path=media.compressPath
           val url= media.path
           if(url.contains("http")){
               submit(url)
               return
           }
           paths.add(path)
        }

        mPresenter?.let {
            // The paths go up as multipart parts named "file"; the presenter's answer arrives in
            // showPicList().
            it.uploadPic(MultipartBodyHelper.pathsToMultipartBodyParts(paths,"file"))
        }

    }

    /**
     * Completes the submission with the uploaded image string.
     */
    override fun showPicList(images: String) {
        submit(images)
    }
}
