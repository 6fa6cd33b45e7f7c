/*
 * Shows one supply or demand entry passed in through the launching Intent, and lets the user
 * preview its images, call or copy its phone number and share it as a web link. The base activity
 * drives the lifecycle: initView wires the listeners, and start reads the "supply" extra, fills
 * the text views and image list, stores the entry in supplyInfo and reports a view through the
 * presenter. The phone card reads the number back out of tv_tel, so it depends on start having
 * filled that view. share reads both supplyInfo and the cached user.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.yt.xianxuan.GlideEngine
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.ImageAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.AddViewContract
import com.yt.xianxuan.mvp.model.bean.AddView
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.AddViewPresenter
import com.yt.xianxuan.utils.Preference
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult
import com.zyq.easypermission.bean.PermissionAlertInfo
import kotlinx.android.synthetic.main.activity_provider_detail.*
import java.lang.reflect.Type

class SupplyDetailActivity : BaseMvpActivity<AddViewContract.View, AddViewContract.Presenter>(), AddViewContract.View {
    /**
     * Set only by start and read by share; it stays null until start has run.
     */
    private var supplyInfo: SupplyInfo? = null
    /**
     * Delegated to Preference under key "user" with default "", and holds the JSON text that share
     * parses into a User.
     */
    private var localUser by Preference("user", "")
    private var mAdapter: ImageAdapter = ImageAdapter()

    /**
     * The title bar's right-hand text view is reused here as the share button.
     */
    override fun initView() {
        super.initView()
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "供需详情"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "分享"
        tv_right.setOnClickListener {
            share()
        }
        rcv_images.layoutManager = LinearLayoutManager(rcv_images.context, RecyclerView.VERTICAL, false)
        rcv_images.adapter = mAdapter
        // One engine is created per initView and reused for every preview opened by the click
        // listener below.
        var engine = GlideEngine.createGlideEngine()
        // On each click, every path currently in the adapter is wrapped in a LocalMedia, so the
        // preview pages through all images and opens at the tapped position; with three images,
        // tapping the second opens page index 1 of 3.
        mAdapter.setOnItemClickListener { _, _, position ->
            var selectList = arrayListOf<LocalMedia>()
            mAdapter.data.forEach {
                var media = LocalMedia()
                media.path = it
                selectList.add(media)
            }
            PictureSelector.create(this)
                .openPreview()
                .setImageEngine(engine)
                .startActivityPreview(position, false, selectList)
        }
        card_phone.setOnClickListener {
            // The number is taken from the displayed text after trimming, not from supplyInfo.
            call(tv_tel.text.trim().toString())
        }
    }

    /**
     * Opens a bottom-sheet menu with two entries: index 1 copies the number, and any other index
     * (only 0 here) dials it after the call permission is granted.
     */
    private fun call(phone: String) {
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(text = "请选择操作")
            listItems(
                items = arrayListOf(
                    "拨打电话",
                    "复制"
                )
            ) { dialog, index, text ->
                if (index == 1) {
                    //复制
                    ClipboardUtils.copyText(phone)
                    Toast.makeText(this@SupplyDetailActivity, "已将电话复制到剪贴板", Toast.LENGTH_SHORT).show()
                } else {
                    var info = PermissionAlertInfo(
                        "**需要申请拨打电话权限**",
                        "**需要申请读取拨打电话权限，以便您可以联系客户**"
                    );
                    // Request code 10010 is passed back to each callback below.
                    // setAutoOpenAppDetails(true) asks the library to send the user to the app's
                    // settings page when the permission cannot be asked for again.
                    EasyPermission.build()
                        .mRequestCode(10010)
                        .mAlertInfo(info)
                        .setAutoOpenAppDetails(true)
                        .mPerms(Manifest.permission.CALL_PHONE)   //你需要申请的权限
                        .mResult(object :EasyPermissionResult(){
                            override fun onPermissionsAccess(requestCode: Int) {
                                super.onPermissionsAccess(requestCode)
                                // The call is placed only from this granted callback, never
                                // directly from the menu.
                                PhoneUtils.call(phone)
                            }
                            override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                                super.onPermissionsDismiss(requestCode, permissions)
                                Toast.makeText(this@SupplyDetailActivity, "权限申请失败，请通过权限后，再使用", Toast.LENGTH_SHORT)
                                    .show()
                            }
                            // Shows the same refusal toast as onPermissionsDismiss, then returns
                            // the base class's answer unchanged, so the library keeps its default
                            // handling.
                            override fun onDismissAsk(
                                requestCode: Int,
                                permissions: MutableList<String>
                            ): Boolean {
                                Toast.makeText(this@SupplyDetailActivity, "权限申请失败，请通过权限后，再使用", Toast.LENGTH_SHORT)
                                    .show()
                                return super.onDismissAsk(requestCode, permissions)
                            }
                        })
                        .requestPermission()
                }
            }
        }
    }

    private fun share() {
        // The Type comes from Guava's TypeToken, which Gson accepts as the target type for
        // fromJson.
        var typeUser: Type = object : TypeToken<User>() {}.type //要转换的类型
        var user = Gson().fromJson<User>(localUser, typeUser)
        // share() relies on start() having set supplyInfo first. Providers are sent as type "1"
        // and everything else as "2" in the shared link.
        var type = if (supplyInfo!!.isProvider) "1" else "2"
        // The link carries the entry id, the "1"/"2" type and the current user's invitation code
        // as query parameters.
        var umWeb =
            UMWeb("https://app.example/#/pages/index/live?id=${supplyInfo?.id}&type=$type&payment_id=${user.invitationCode}")
        //UMWeb网页分享
        umWeb.title = supplyInfo?.title //标题
        umWeb.description = supplyInfo?.mainCamp //描述

        ShareAction(this)
            .withMedia(umWeb)
            .setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
            .setCallback(object : UMShareListener { //回调监听器
                //开始分享
                override fun onStart(platform: SHARE_MEDIA?) {
                    LogUtils.e("开始分享")
                }

                //分享成功
                override fun onResult(platform: SHARE_MEDIA?) {
                    Toast.makeText(
                        this@SupplyDetailActivity,
                        "分享成功",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                //分享失败
                override fun onError(platform: SHARE_MEDIA?, t: Throwable) {
                    // Every share error shows this same not-installed toast, whatever the
                    // Throwable says.
                    Toast.makeText(this@SupplyDetailActivity, "没有安装微信", Toast.LENGTH_SHORT).show()
                }

                //分享取消
                override fun onCancel(platform: SHARE_MEDIA?) {}
            })
            .share()
    }

    override fun start() {
        // The extra must be a Serializable SupplyInfo under the key "supply".
        var supply = intent.getSerializableExtra("supply") as SupplyInfo
        supplyInfo = supply
        if (supply != null) {
            tv_supply_title.text = supply.title
            tv_name.text = supply.name
            tv_tel.text = supply.phone
            tv_time.text = supply.createTime
            tv_main_camp.text = supply.mainCamp
            // The view count gets a suffix, so 12 views shows as "12次".
            tv_count.text = "${supply.views}次"
            // Image paths arrive as one comma-separated string: "a.jpg,b.jpg" becomes two adapter
            // items. The empty check keeps the adapter from receiving a list that holds one blank
            // path, and in that case the adapter keeps whatever data it already had.
            if (supply.imgs != "") {
                var imgs = supply.imgs.split(",")
                mAdapter.setNewInstance(imgs.toMutableList())
            }
            // Sends the id as a string with the provider flag. The safe call means no request is
            // made when there is no presenter.
            getMPresenter()?.addView(AddView(supply.id.toString(), supply.isProvider))

        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_provider_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Supplies the presenter that start uses through getMPresenter.
     */
    override fun createPresenter(): AddViewContract.Presenter = AddViewPresenter()

    /**
     * The presenter's result callback needs no handling here, because the view count on screen was
     * already set from the Intent data.
     */
    override fun showResult() {
    }

}
