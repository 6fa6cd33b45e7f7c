/*
 * Shows and edits the signed-in user's profile. Profile data reaches showPersonalInfo from the
 * presenter. That method stores it in currentUser and serialises it into the localUser preference,
 * and onResume redraws the screen from that stored JSON on every return. The nickname, phone,
 * withdraw password and age rows send currentUser as the "user" extra to their editors, and they
 * do nothing until currentUser is set. Gender is changed in place. The avatar goes through picker,
 * compression and upload (onActivityResult, then uploadPic, then showPicList), followed by
 * updateUserInfo.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.alibaba.fastjson.JSON
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.yt.xianxuan.GlideEngine
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.EditProfileContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.EditProfilePresenter
import com.yt.xianxuan.utils.ImageLoader
import com.yt.xianxuan.utils.MultipartBodyHelper
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_profile.*

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class EditProfileActivity : BaseMvpActivity<EditProfileContract.View, EditProfileContract.Presenter>(),
        EditProfileContract.View {
    private var mDialog: LoadingDialog? = null

    /**
     * Set only in showPersonalInfo. It is null until the first profile arrives.
     */
    private var currentUser: User? = null

    /**
     * Set to tv_sex in initView. The gender dialog callback writes the chosen label through it.
     */
    private var mTvSex: TextView? = null

    /**
     * Phone read through the Preference delegate under phone_key. getPersonData sends it as the
     * only field of the lookup User.
     */
    private var phone by Preference("phone_key", "")

    /**
     * User JSON under key user. fastjson writes it in showPersonalInfo, showResult and
     * showPicList, and Gson reads it in onResume, so both libraries must agree on User's field
     * names.
     */
    private var localUser by Preference("user", "")

    override fun initView() {
        super.initView()
        tv_title.text = getString(R.string.edit_profile)
        iv_back.setOnClickListener {
            finish()
        }
        layout_nickname.setOnClickListener {
            currentUser?.let {
                val intent = Intent(this, EditNameActivity::class.java)
                        .putExtra("user", it)
                startActivity(intent)
            }
        }

        layout_update_with_draw_password.setOnClickListener {
            currentUser?.let {
                val intent = Intent(this, BalancePasswordActivity::class.java)
                        .putExtra("user", it)
                startActivity(intent)
            }

        }
        layout_phone.setOnClickListener {
            currentUser?.let {
                val intent = Intent(this, EditPhoneActivity::class.java)
                        .putExtra("user", it)
                startActivity(intent)
            }
        }
        layout_update_password.setOnClickListener {
            startActivity(
                    Intent(this, ModifyPasswordActivity::class.java)
            )
        }
        // One Glide engine is built per initView and shared by every picker launch.
        val imageEngine = GlideEngine.createGlideEngine()
        iv_logo.setOnClickListener {      //头像
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setMaxSelectNum(1)
                    .setImageEngine(imageEngine)
                    .setCompressEngine(CompressFileEngine { context, source, call ->
                        Luban.with(context).load(source).ignoreBy(500).setCompressListener(object :
                            OnNewCompressListener {
                            override fun onStart() {}

                            override fun onSuccess(source: String?, compressFile: File) {
                                call?.onCallback(source, compressFile.absolutePath)
                            }

                            override fun onError(source: String?, e: Throwable?) {
                                call.onCallback(source, null)
                            }
                        }).launch()
                    })
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        tv_age.setOnClickListener {   //年龄
            currentUser?.let {
                val intent = Intent(this, EditAgeActivity::class.java)
                        .putExtra("user", it)
                startActivity(intent)
            }
        }
        mTvSex = tv_sex
        tv_sex.setOnClickListener { //性别
            // Choices are matched by their text. The first sets gender "1", the second sets "2",
            // and the third falls to the empty else branch. Both real choices dereference
            // currentUser with !!, so they need the profile to be loaded first.
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                title(text = "选择性别")
                listItems(items = arrayListOf("男", "女", "取消")) { dialog, index, text ->
                    when (text) {
                        "男" -> {
                            mTvSex?.text = text
                            currentUser!!.gender = "1"
                            mPresenter?.updateUserInfo(currentUser!!)
                        }
                        "女" -> {
                            currentUser!!.gender = "2"

                            mTvSex?.text = text
                            mPresenter?.updateUserInfo(currentUser!!)
                        }
                        else -> {

                        }
                    }
                }
            }
        }


    }

    override fun start() {
        getPersonData()

    }

    private fun getPersonData() {
        // Asks the presenter for the full profile by phone alone, and the reply arrives in
        // showPersonalInfo.
        mPresenter?.getPersonalInfo(User(phone = phone))
    }

    override fun onResume() {
        super.onResume()
        // Guava's TypeToken gives the reflective Type that Gson's fromJson needs for User.
        val type = object : TypeToken<User>() {}.type
        val user = Gson().fromJson<User>(localUser, type)
        // A null parse result skips the redraw and leaves whatever was drawn last.
        user?.let { showPersonalInfo(it) }
    }

    override fun createPresenter(): EditProfileContract.Presenter {
        return EditProfilePresenter()
    }


    /**
     * CHOOSE_REQUEST matches the forResult code used when picking the avatar; REQUEST_CAMERA is
     * handled the same way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                // Both request codes are handled alike, and an empty selection returns without
                // uploading.
                var selectList: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                if (selectList.isEmpty()) {
                    return;
                }
                val list = mutableListOf<String>()
                selectList.forEach {
                    // Takes the compressed path. An image the compress engine could not compress
                    // has none, and then nothing is uploaded.
                    list.add(it.compressPath ?: return)
                }
                // Each compressed path becomes a multipart part named file. The stored image
                // address comes back through showPicList.
                mPresenter?.uploadPic(
                    MultipartBodyHelper.pathsToMultipartBodyParts(
                        list,
                        "file"
                    )
                )
            }
        }
    }


    override fun showLoading() {
        // The dialog is created once and reused. The isShowing check keeps repeated showLoading
        // calls from showing it twice.
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, false, null);
        }
        if (mDialog?.isShowing == true) {
            return
        } else {
            mDialog?.show()
        }
    }

    override fun hideLoading() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }

    }

    /**
     * Runs after an update request. data is ignored, and currentUser, which already holds the
     * edited field, is saved to localUser again.
     */
    override fun showResult(data: String) {
        currentUser?.let { localUser = JSON.toJSON(it).toString() }
    }

    override fun showPersonalInfo(user: User) {

        currentUser = user
        // Caching here lets onResume redraw the screen from localUser without a new request.
        localUser = JSON.toJSON(user).toString()
        ImageLoader.loadCircle(this@EditProfileActivity, user.avatarImg, iv_logo);
        tv_nick_name.text = user.nickName
        tv_phone.text = user.phone
        tv_invitation_code.text = user.invitationCode
        tv_balance.text = user.balance.toString()
        tv_sms_count.text = user.shortMessageNumber.toString()
        // Membership codes 1, 2 and 6 map to their labels, and any other value, null included,
        // shows the non-member label.
        tv_level.text = when (user.membershipLevel) {
            "1" -> {
                "单月会员"
            }
            "2" -> {
                "半年卡会员"
            }
            "6" -> {
                "年卡会员"
            }
            else -> {
                "非会员"
            }
        }

        tv_start.text = user.startTime
        tv_end.text = user.endTime
        tv_age.text = user.age
        // Only gender "1" shows 男, and every other value shows 女.
        if (user.gender == "1") {
            tv_sex.text = "男"
        } else {
            tv_sex.text = "女"
        }


    }


    override fun showMerchanApplication() {
    }


    override fun showPicList(images: String) {
        Toast.makeText(this@EditProfileActivity, "头像修改成功", Toast.LENGTH_SHORT).show()
        // The avatar is set before serialising, so both localUser and the updateUserInfo request
        // carry the new image address. The !! below needs currentUser to be loaded before the
        // picture was chosen.
        currentUser?.avatarImg = images
        ImageLoader.loadCircle(
            this@EditProfileActivity,
            images,
            iv_logo
        );
        localUser = JSON.toJSON(currentUser!!).toString()
        mPresenter?.updateUserInfo(currentUser!!)

    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_edit_profile
    }

    override fun initData(savedInstanceState: Bundle?) {

    }
}
