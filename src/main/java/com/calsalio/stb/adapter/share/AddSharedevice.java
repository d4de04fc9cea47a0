/*
 * Fills one row per SearchUserModel in a user-search list through BaseUniversalAdapter's convert
 * callback, showing name, phone, avatar and a share button. The button's text, style and click
 * action come from the user's share state. Only state 1 makes the button live: a click reports the
 * row position to the callback registered through onclickSelect, and the caller then acts on that
 * user.
 */
package com.calsalio.stb.adapter.share;

import android.content.Context;
import android.net.Uri;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.BaseUniversalAdapter;
import com.calsalio.stb.model.share.SearchUserModel;
import com.calsalio.stb.widget.ViewHolder;

import java.util.List;

public class AddSharedevice extends BaseUniversalAdapter<SearchUserModel> {
	/**
	 * Set by onclickSelect; convert's state-1 click calls it without a null check, so it needs
	 * registering before a user taps share.
	 */
	private ICallback<String> listener;

	public AddSharedevice(Context context, List<SearchUserModel> mList,
			int layoutId) {
		super(context, mList, layoutId);
	}
	
	@Override
	public void convert(ViewHolder helper, final SearchUserModel user,
			final int position) {
		TextView nameTv = (TextView) helper.getView(R.id.nameTv);
		TextView telTv = (TextView) helper.getView(R.id.telTv);
		SimpleDraweeView PhotoIv = (SimpleDraweeView) helper
				.getView(R.id.PhotoIv);
		// With a null phone, telTv is not touched this bind.
		if (user.getPhone() != null) {
			telTv.setText(user.getPhone());
		}
		nameTv.setText(user.getUserName());
		if(user.getAvatar()!= null && !user.getAvatar().isEmpty()){
			PhotoIv.setImageURI(Uri.parse(user.getAvatar()));
		}else{
			PhotoIv.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar));
		}
		final TextView share = (TextView) helper.getView(R.id.share);
		// States: 1 gives an active 分享 (share) button, 2 shows 已邀请 (invited), 3 shows 已分享
		// (shared); any other value leaves the button as it was last bound.
		if (user.getShare() == 1) {
			share.setText("分享");
			share.setTextColor(Color.WHITE);
			share.setPadding(30, 10, 30, 10);
			share.setBackgroundResource(R.drawable.green_cir_tx);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The empty string carries no data; position is what identifies the user in
					// the adapter's list.
					listener.onSuccess("", position);
				}
			});
		} else if (user.getShare() == 2) {
			share.setBackgroundResource(R.color.white);
			share.setText("已邀请");
			share.setTextColor(-4013374);
			// A do-nothing listener replaces any earlier one, so a recycled row that used to be in
			// state 1 can no longer fire a share.
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else if (user.getShare() == 3) {
			share.setBackgroundResource(R.color.white);
			share.setText("已分享");
			share.setTextColor(-4013374);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	public <T> void onclickSelect(ICallback<String> listener) {
		this.listener = listener;
	}

}
