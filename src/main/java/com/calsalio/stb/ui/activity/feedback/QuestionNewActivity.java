/*
 * Lets the user write and submit a new feedback entry, and offers a link that phones a fixed
 * number. A TextWatcher caps the trimmed text at 100 characters and shows how many are left in the
 * count view. Submitting rejects empty input, then sends the text through WeatherBiz.addFeedback.
 * A successful submit and the top bar's back button both go through toActivity, which sets result
 * 1 and finishes so the feedback list reloads.
 */
package com.calsalio.stb.ui.activity.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.stb.R;
import com.calsalio.stb.api.WeatherBiz;
import com.calsalio.stb.ui.activity.BaseActivity;

public class QuestionNewActivity extends BaseActivity implements View.OnClickListener{
	private Button submitBtn;
	private EditText contentEt;
	private TextView callphoneBtn;
	private TextView countView;
	private InputMethodManager imm;
	/**
	 * Always this activity; the inner listeners use it to show toasts.
	 */
	private Context mContext;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_new);
		mContext=this;
		initView();
    }
	private void initView(){
		CommonTopBar mCommonTopBar=(CommonTopBar) findViewById(R.id.commonTopBar);
		mCommonTopBar.setTitle("新建反馈信息");
		mCommonTopBar.setUpNavigate(R.drawable.head_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toActivity(FeedBackActivity.class);
			}
		});
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		callphoneBtn=(TextView) findViewById(R.id.callphoneBtn);
		callphoneBtn.setOnClickListener(this);
		// Draws the call text underlined so it reads as a link.
		callphoneBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		contentEt=(EditText) findViewById(R.id.contentEt);
		contentEt.addTextChangedListener(mTextWatcher);
		submitBtn=(Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		countView=(TextView) findViewById(R.id.count);
	}
	@Override
	public void onClick(View view){
	switch (view.getId()) {
	case R.id.submitBtn:
		addFeedBack();
		break;
	case R.id.callphoneBtn:
		callPhone();
		break;

	}
	}
	private void callPhone(){
		// ACTION_CALL dials straight away instead of opening the dialer, so it needs the
		// CALL_PHONE permission. Without it the permission is asked for and the tap does nothing.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
	    startActivity(intent);
	}
	private void addFeedBack(){
		// No length check is needed here because the watcher already keeps the trimmed text within
		// 100 characters.
		String content = contentEt.getText().toString();
		if (StringUtils.isNull(content)) {
			CommonToast.showShortToast(mContext, "反馈信息不能为空");
			return;
		}
		WeatherBiz.addFeedback(new ICallback<String>() {

			@Override
			public void onSuccess(String result, int statusCode) {
				Toast.makeText(QuestionNewActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				toActivity(FeedBackActivity.class);
			}

			@Override
			public void onFailure(int errType, String errMsg, int statusCode) {
				Toast.makeText(QuestionNewActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}, content);
	}
	/**
	 * Enforces the limit by undoing the edit: beforeTextChanged saves the text as it was, and
	 * onTextChanged restores that copy when the new text is too long.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Snapshot of the field's text taken just before each change.
		String temp = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Leading and trailing whitespace is trimmed before counting, so it never counts
			// toward the limit.
			int len = contentEt.getText().toString().trim().length();
			if (len > 100) {
				CommonToast.showShortToast(mContext,  getString(R.string.userinfo_addr_toolong));
				// setText runs the watcher again on the restored text. For example, 98 characters
				// plus a 5-character paste gives 103 and is reverted; the nested call then sees 98
				// and shows 2.
				contentEt.setText(temp);
				contentEt.setSelection(contentEt.getText().toString().trim().length());
			} else if (len <= 100) {
				// Shows the characters still allowed: 30 typed gives "70".
				countView.setText(100 - len + "");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s.toString();
		}

		@Override
		public void afterTextChanged(Editable sable) {

		}
	};

	private void toActivity(Class<?> cls){
		Intent intent = new Intent();
		// Result code 1 with a non-null Intent is the signal FeedBackActivity uses to reload page
		// 1.
		setResult(1, intent);
		finish();
		imm.hideSoftInputFromWindow(contentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
