/*
 * Shows one feedback entry, passed in the launching Intent under "FeedBackModel", together with
 * its replies and an input for posting a new reply. Replies come from WeatherBiz.getMsgReplyList
 * for the entry's feedback id, ten per page. pageIndex and isClear decide which page is asked for
 * and whether it replaces listReplay or extends it. Sending a reply checks the text, posts it
 * through addFeedbackReplay and, on success, reloads from page 1. Leaving through the top bar or
 * the back key sets result 1, so the list screen reloads.
 */
package com.calsalio.stb.ui.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.ChatMessageAdapter;
import com.calsalio.stb.api.WeatherBiz;
import com.calsalio.stb.model.FeedBackModel;
import com.calsalio.stb.model.PagerModel;
import com.calsalio.stb.model.ReplayModel;
import com.calsalio.stb.model.ReplayModelList;
import com.calsalio.stb.ui.activity.BaseActivity;
import com.calsalio.stb.util.DateUtil;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {
	private String strContent;
	private InputMethodManager imm;
	private FeedBackModel mFeedBackModel;
	private List<ReplayModel> listReplay;
	private PagerModel mPageModel;
	private PullToRefreshListView mPullRefreshListView;
	private ListView refreshView;
	private ChatMessageAdapter mChatMessageAdapter;
	private ClearEditText ev_userCount;
	private static final int pageRows = 10;
	private int pageIndex = 1;
	private boolean isClear = false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		 setContentView(R.layout.question_detail);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// initView and every request dereference mFeedBackModel, so the Intent must carry this
		// extra.
		mFeedBackModel=(FeedBackModel) getIntent().getSerializableExtra("FeedBackModel");
		initView();
		getFeedbackReplay();
    }

	private void initView() {
		CommonTopBar common_top_bar = (CommonTopBar) findViewById(R.id.commonTopBar);
		common_top_bar.setUpNavigate(R.drawable.head_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toFinish();
			}
		});
		common_top_bar.setTitle("意见反馈");
		TextView tv_show_content = (TextView) findViewById(R.id.tv_show_content);
		TextView tv_show_time = (TextView) findViewById(R.id.tv_show_time);
		TextView tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		ev_userCount =(ClearEditText) findViewById(R.id.ev_userCount);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.replayList);
		refreshView = mPullRefreshListView.getRefreshableView();
		listReplay = new ArrayList<>();
		mChatMessageAdapter = new ChatMessageAdapter(QuestionDetailActivity.this, listReplay, R.layout.replay_question_item);
		refreshView.setAdapter(mChatMessageAdapter);
		// Only pulling from the end is enabled, so replies load forward page by page and only the
		// pull-up callback below does any work.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Concatenating with an empty string yields text whatever type the getter returns; a null
		// value shows as "null" instead of throwing.
		tv_show_content.setText(""+mFeedBackModel.getContent());
		tv_show_time.setText(""+DateUtil.getTime(mFeedBackModel.getFeedbackTime()));

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetworkHelper.isNetworkAvailable(QuestionDetailActivity.this)) {
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetworkHelper.isNetworkAvailable(QuestionDetailActivity.this) && mPageModel != null && mPageModel.isHasNextPage()) {
					isClear = false;
					// Continues from the server's pager: if it reported page 1 with a next page,
					// page 2 is fetched and appended.
					pageIndex = mPageModel.getPageIndex() + 1;
					getFeedbackReplay();
				} else {
					refreshComplete();
				}
			}
		});
	}

	private void getFeedbackReplay() {
		WeatherBiz.getMsgReplyList(new ICallback<ReplayModelList>() {

			@Override
			public void onSuccess(ReplayModelList replayModelList, int statusCode) {
				if (replayModelList != null) {
					mPageModel = replayModelList.getPager();
					// isClear is only set to true by a successful submit, so pull-up pages always
					// append.
					if (isClear) {
						listReplay.clear();
					}
					listReplay.addAll(replayModelList.getList());
					mChatMessageAdapter.notifyDataSetChanged();
				}
				refreshComplete();
			}

			@Override
			public void onFailure(int errType, String errMsg, int statusCode) {
				// A failure still ends the refresh, so the spinner does not stay up.
				Toast.makeText(QuestionDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				refreshComplete();
			}
		}, ""+mFeedBackModel.getFeedbackId(),""+pageIndex,""+pageRows);
	}
	/**
	 * Same one-second delayed hand-off as on the list screen: the background thread only posts to
	 * mHandler, and the view call runs on the main thread.
	 */
	private void refreshComplete() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(1);
			}
		}).start();

	}
	/**
	 * Created during construction on the main thread; any message ends the pull-to-refresh state
	 * if the view exists.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			// The keyboard is hidden on every tap, whether or not the text passes the checks
			// below.
			imm.hideSoftInputFromWindow(ev_userCount.getWindowToken(), 0);
			String content = ev_userCount.getText().toString();
			if (StringUtils.isNull(content)) {
				CommonToast.showShortToast(QuestionDetailActivity.this, "输入的信息不能为空");
			} else if (content.length() > 200) {
				CommonToast.showShortToast(QuestionDetailActivity.this, "信息长度最多为200");
			} else {
				submit(content);
			}
		}
		}

	private void submit(String content) {
	strContent=content;
	WeatherBiz.addFeedbackReplay(new ICallback<String>() {
		@Override
		public void onSuccess(String result, int statusCode) {
			ev_userCount.setText("");
			strContent = "";
			// Resets the paging state so the reload fetches page 1 and replaces the list, which
			// then includes the new reply.
			isClear = true;
			pageIndex = 1;
			// Scrolls back to the first row, matching the list being rebuilt from page 1.
			refreshView.setSelection(0);
			getFeedbackReplay();
		}

		@Override
		public void onFailure(int errType, String errMsg, int statusCode) {
			// The typed reply stays in the input, so it can be sent again.
			Toast.makeText(QuestionDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}, "" + mFeedBackModel.getFeedbackId(), content);
}


	@Override
	public void onBackPressed(){
		toFinish();
	}
	private void toFinish(){
		Intent intent = new Intent();
		// The empty but non-null Intent is what makes FeedBackActivity's onActivityResult reload
		// its list.
		setResult(1, intent);
		finish();
		imm.hideSoftInputFromWindow(ev_userCount.getWindowToken(), 0);
	}
}
