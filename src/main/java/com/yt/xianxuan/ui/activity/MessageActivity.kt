/*
 * Shows the message center list and opens a message's detail screen on tap. A tap on an unread
 * message (status other than "1") also marks it read locally, redraws that row and reports it
 * through the presenter. Refresh reloads the whole list, and load-more does nothing.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle

import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.MessageAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.MessageContract
import com.yt.xianxuan.mvp.model.bean.Message
import com.yt.xianxuan.mvp.presenter.MessagePresenter

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseMvpListActivity<MessageContract.View, MessageContract.Presenter>(),MessageContract.View {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_message
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()
        tv_title.text = getString(R.string.message_center)
        iv_back.setOnClickListener { finish() }

        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val message = adapter.data[position] as Message
            startActivity(Intent(this, MessageDetailActivity::class.java).putExtra("message", message))
            // The row is updated locally before the presenter call so the read state shows at
            // once; messages already at "1" make no presenter call.
            if (message.status != "1") {
                message.status = "1"
                mAdapter.notifyItemChanged(position)
                mPresenter?.addMessageRead(message)
            }

        }

    }

    private val mAdapter: MessageAdapter by lazy { MessageAdapter() }

    override fun start() {
        mLayoutStatusView?.showLoading()
        mPresenter?.getMessageList()
    }

    override fun createPresenter(): MessagePresenter {
        return MessagePresenter()
    }

    override fun onRefreshList() {
        mPresenter?.getMessageList()
    }

    override fun onLoadMoreList() {

    }

    override fun showResult() {

    }

    override fun showMessageList(data: List<Message>) {
        mAdapter.setNewOrAddData(true, data)
        // The count shows the size of this batch, and because load-more is empty, every batch
        // comes from a full reload.
        tv_count.text = "(${data.size})"
        // The check runs on the adapter's data after the update, so an empty reply shows the empty
        // state.
        if (mAdapter.data.isEmpty()) {
            //判断是否有数据
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }

    }

}
