/*
 * Shows the user's share messages in a pull-to-refresh list and lets them accept a shared device
 * or delete a message. getMsgData loads up to pageRows messages, showUI keeps only types "0" and
 * "2" in mDatas, and the adapter, which holds the same list, redraws on notifyDataSetChanged.
 * Tapping a row's select control runs agree, then update, then a reload. Long-pressing a row asks
 * for confirmation, deletes the message on the server, and only then removes the row locally. The
 * model field carries the tapped message from the click callback to UPMsg, so it must be set
 * before UPMsg runs.
 */
package com.calsalio.stb.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.share.ShareAdapter;
import com.calsalio.stb.api.ShareApi;
import com.calsalio.stb.manager.AnyEvent;
import com.calsalio.stb.model.share.MessageListModel;
import com.calsalio.stb.model.share.MessageModel;
import com.calsalio.stb.widget.EmptyView;
import com.sina.weibo.sdk.utils.NetworkHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
    private PullToRefreshListView remindList;
    /**
     * Page size, sent to the server as a string in getMsgData.
     */
    private static final int pageRows = 10;
    private EmptyView mEmptyView;
    /**
     * Backing list shared with ShareAdapter; every change here needs notifyDataSetChanged before
     * it reaches the screen.
     */
    private List<MessageModel> mDatas = new ArrayList<>();
    private ShareAdapter mShareAdapter;
    private ListView refreshView;
    /**
     * Message whose select control was tapped last; UPMsg reads its id after the agree call
     * succeeds.
     */
    private MessageModel model;
    /**
     * Values for Message.what handled by mMessageListener.
     */
    private final int SHOW = 1;
    private final int HIDDEN = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_message);
        initView();
        // Runs after initView because its callbacks use remindList and mEmptyView.
        this.getMsgData();
    }


    private void initView() {
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("我的消息");
        mCommonTopBar.setUpNavigateMode();
        initPullToRefresh();
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.bindView(remindList);
        // EmptyView gets this activity and the method name as a string for its button, so
        // getMsgData must keep that name and stay public.
        mEmptyView.buttonClick(this, "getMsgData");
    }

    private void initPullToRefresh() {
        remindList = (PullToRefreshListView) this.findViewById(R.id.remindList);
        refreshView = remindList.getRefreshableView();

        // BOTH allows pull-down and pull-up; showUI narrows this to pull-down only when the server
        // reports no next page.
        remindList.setMode(PullToRefreshBase.Mode.BOTH);
        mShareAdapter = new ShareAdapter(this, mDatas, R.layout.msg_device_push);
        refreshView.setAdapter(mShareAdapter);

        mShareAdapter.onclickSelect(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                // The index from the adapter callback is used on mDatas as is, unlike the
                // long-click position, which is reduced by one.
                model = mDatas.get(i);
                if (model != null && !TextUtils.isEmpty(model.getBusinessParam())) {
                    AgreeShareDevice(model.getBusinessParam());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {

            }
        });
        refreshView.setAdapter(mShareAdapter);
        refreshView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                ShowDiaLog(i);
                return true;
            }
        });

        remindList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network the refresh is ended at once, so the spinner does not stay on
                // screen.
                if (NetworkHelper.isNetworkAvailable(mContext)) {
                    getMsgData();
                } else {
                    remindList.onRefreshComplete();
                    CommonToast.showShortToast(mContext, "没有网络");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkHelper.isNetworkAvailable(mContext)) {
                    // Pull-up calls the same loader as pull-down; since showUI clears mDatas
                    // before filling it, this reloads the list rather than appending a page.
                    getMsgData();
                } else {
                    remindList.onRefreshComplete();
                    CommonToast.showShortToast(mContext, "没有网络");
                }
            }
        });

    }

    private void ShowDiaLog(final int pos) {
        new AlertDialog.Builder(mContext).setTitle("提示")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("删除")
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The long-click position minus one is the mDatas index. The isonclick
                        // flag is cleared once the delete is sent and set back in delMsg's failure
                        // callback, so confirming again does nothing unless that delete has
                        // failed.
                        if (mDatas.get(pos - 1).isIsonclick()) {
                            delMsg(mDatas.get(pos - 1).getMessageId(), pos - 1);
                            mDatas.get(pos - 1).setIsonclick(false);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.cancel();
                    }
                }).create().show();

    }

    /**
     * pos is the mDatas index taken when the delete started; on success that row is removed, and
     * an empty list triggers a reload so fresh data or the empty view appears.
     */
    private void delMsg(String messageId, final int pos) {
        showDialog();
        ShareApi.del(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                hideDialog();
                mDatas.remove(pos);
                mShareAdapter.notifyDataSetChanged();
                if (mDatas.size() == 0) {
                    getMsgData();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, "删除失败");
                mDatas.get(pos).setIsonclick(true);

            }
        }, messageId);

    }

    /**
     * The progress dialog opened here stays up through UPMsg and is closed in UPMsg's callbacks,
     * or here if agree fails. The tapped message's businessParam is what arrives as deviceId.
     */
    private void AgreeShareDevice(String deviceId) {
        showDialog();
        ShareApi.agree(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                UPMsg();
                // Posted on the default EventBus so screens subscribed to AGREE_REFRESH_LIST can
                // reload their own lists.
                AnyEvent event = new AnyEvent();
                event.setEventCode(AnyEvent.AGREE_REFRESH_LIST);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, errMsg);

            }
        }, deviceId);
    }

    /**
     * Sends the update for the tapped message's id and reloads the list on success.
     */
    private void UPMsg() {
        ShareApi.update(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                hideDialog();
                getMsgData();
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, errMsg);
            }
        }, model.getMessageId());
    }

    /**
     * Always sends pageRows and a null second argument; no page offset is kept in this class. Both
     * outcomes end the refresh animation.
     */
    public void getMsgData() {
        ShareApi.getListByPage(new ICallback<MessageListModel>() {
            @Override
            public void onSuccess(MessageListModel messageListModel, int i) {
                remindList.onRefreshComplete();
                showUI(messageListModel);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                remindList.onRefreshComplete();
                mEmptyView.showErr();
                mEmptyView.setErrMsg("获取数据失败,请稍后再试!");
            }
        }, pageRows + "", null);
    }

    private void showUI(MessageListModel t) {
        if (t != null) {
            // hasNextPage is compared as the text "false", and in that case pull-up is turned off.
            if (t.getPager().getHasNextPage().equals("false")) {
                remindList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                remindList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (t != null && t.getList() != null && t.getList().size() > 0) {
                mDatas.clear();
                for (int i = 0; i < t.getList().size(); i++) {
                    // For a page with message types 0, 1 and 2, mDatas ends with two rows and the
                    // type 1 message is dropped.
                    if (t.getList().get(i).getMessageType().equals("2") || t.getList().get(i).getMessageType().equals("0")) {
                        this.mDatas.add(t.getList().get(i));
                    }
                }

                mShareAdapter.notifyDataSetChanged();
                // A non-empty page can still leave mDatas empty after filtering, which shows the
                // empty message.
                if (mDatas.size() == 0) {
                    mEmptyView.showEmpty();
                    mEmptyView.setEmptyMsg("暂无分享消息记录!");
                } else {
                    mEmptyView.showContent();
                }
            } else {
                mEmptyView.showEmpty();
                mEmptyView.setEmptyMsg("暂无分享消息记录!");
            }
        }
    }

    /**
     * SHOW does nothing; HIDDEN ends the refresh and shows the list.
     */
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW:
                    break;
                case HIDDEN:
                    remindList.onRefreshComplete();
                    mEmptyView.showContent();
                    break;
            }
        }
    };
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(
            mMessageListener);

    /**
     * Removes any pending message with the same what before posting, so repeated calls leave only
     * the latest delayed message to fire.
     */
    protected void sendMsg(int value, long deylayTime) {
        if (null != mStableHandler) {
            Message msg = new Message();
            msg.what = value;
            mStableHandler.removeMessages(value);
            mStableHandler.sendMessageDelayed(msg, deylayTime);
        }
    }
}
