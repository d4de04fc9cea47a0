/*
 * Shows the user's feedback entries in a pull-to-refresh list, fetched from
 * WeatherBiz.getFeedbackList ten rows per page. pageIndex and isClear are set before each fetch
 * and read when its callback arrives. A pull-down, or a result coming back from a child screen,
 * resets to page 1 and replaces the list. A pull-up asks for the page after the one the last pager
 * reported and appends it. Tapping an entry opens QuestionDetailActivity and the top bar's "新建"
 * option opens QuestionNewActivity, both with request code 1.
 */
package com.calsalio.stb.ui.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.QuestionAdapter;
import com.calsalio.stb.api.WeatherBiz;
import com.calsalio.stb.model.FeedBackModel;
import com.calsalio.stb.model.FeedBackModelList;
import com.calsalio.stb.model.PagerModel;
import com.calsalio.stb.ui.activity.BaseActivity;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表
 */
public class FeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener {


	private PullToRefreshListView mPullRefreshListView;
	private ListView refreshView;
	private QuestionAdapter mQuestionAdapter;
	/**
	 * Backs the adapter directly: it is only cleared or appended to in place, then the adapter is
	 * notified, and it is never swapped for a new list.
	 */
	private List<FeedBackModel> feedbackList = new ArrayList<>();
	/**
	 * Pager from the latest non-null response; while it is null, a pull-up only stops the spinner.
	 */
	private PagerModel mPageModel;
	private FeedBackModelList mFeedBackModelList;
	private static final int pageRows = 10;
	/**
	 * 1-based page to request next, sent to the server as a string together with pageRows.
	 */
	private int pageIndex = 1;
	/**
	 * When true, the next non-empty page replaces feedbackList instead of being appended to it.
	 */
	private boolean isClear = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_feed_back);
		initHeader();
		initView();
		initEvent();
		// The first load runs with pageIndex 1 and isClear false, which is fine because the list
		// is still empty.
		getFeedBackList();
    }
	private void initHeader(){
		CommonTopBar mCommonTopBar=(CommonTopBar) findViewById(R.id.commonTopBar);
		mCommonTopBar.setTitle("意见反馈");
		mCommonTopBar.setUpNavigateMode();
		mCommonTopBar.setUpTextOption("新建", newFeedbackListener);
	}
	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.questionList);
		refreshView = mPullRefreshListView.getRefreshableView();
		mQuestionAdapter = new QuestionAdapter(FeedBackActivity.this, feedbackList, R.layout.question_item);
		refreshView.setAdapter(mQuestionAdapter);
		// BOTH enables pull-down and pull-up; each is routed to its own callback in initEvent.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnItemClickListener(this);
	}
	private void initEvent() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetworkHelper.isNetworkAvailable(FeedBackActivity.this)) {
					pageIndex = 1;
					isClear = true;
					getFeedBackList();
				} else {
					// Even without a network, the refresh started by the gesture still has to be
					// ended.
					refreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetworkHelper.isNetworkAvailable(FeedBackActivity.this) && mPageModel != null && mPageModel.isHasNextPage()) {
					isClear = false;
					// The next page comes from the server's pager, not from the local counter: if
					// the pager reported page 2 with hasNextPage true, page 3 is requested and
					// appended.
					pageIndex = mPageModel.getPageIndex() + 1;
					getFeedBackList();
				} else {
					refreshComplete();
				}
			}
		});
	}
	private void getFeedBackList() {
		WeatherBiz.getFeedbackList(new ICallback<FeedBackModelList>() {

			@Override
			public void onSuccess(FeedBackModelList feedBackModelList, int statusCode) {
				if (feedBackModelList != null) {
					mFeedBackModelList=feedBackModelList;
					mPageModel = feedBackModelList.getPager();
					// A null or empty page leaves the list untouched, so a pull-down that returns
					// nothing keeps the old entries even though isClear is set.
					if (feedBackModelList.getList() != null && feedBackModelList.getList().size() > 0) {
						if (isClear) {
							feedbackList.clear();
						}
						feedbackList.addAll(feedBackModelList.getList());
						mQuestionAdapter.notifyDataSetChanged();
					}
				}
				// Reached on every success, including a null body, so the spinner always stops.
				refreshComplete();
			}

			@Override
			public void onFailure(int errType, String errMsg, int statusCode) {
				refreshComplete();
			}
		},""+pageIndex,""+pageRows);
	}
	private void refreshComplete() {
		// A background thread waits one second, then hands off to mHandler, because
		// onRefreshComplete works on views and must run on the main thread.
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
	 * Built with no Looper argument while the activity is constructed, so its messages are handled
	 * on the main thread; the message code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			}
		}
	};
	private View.OnClickListener newFeedbackListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(FeedBackActivity.this,QuestionNewActivity.class);
			startActivityForResult(intent, 1);
		}
	};
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens call setResult with a non-null Intent before finishing, and that is
		// what triggers a reload of page 1 here.
		if (data != null && requestCode == 1) {
			pageIndex = 1;
			isClear = true;
			getFeedBackList();
		}
    }
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id){
	Intent intent = new Intent(this, QuestionDetailActivity.class);
		// The click position is one more than the index into feedbackList, as this line assumes:
		// position 1 maps to element 0.
		intent.putExtra("FeedBackModel", feedbackList.get(position-1));
		startActivityForResult(intent, 1);
	}
}
