/*
 * Lists DeviceUserModel entries, the users a device is shared with, showing avatar, a 分享给 (shared
 * with) name line and the date sharing began. Each row splits into a full-width left part and a
 * right part fixed to the pixel width given to the constructor. Tapping the right part reports the
 * view and row position to the listener set through setOnRightItemClickListener, if one is set.
 */
package com.calsalio.stb.adapter.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.BaseUniversalAdapter;
import com.calsalio.stb.model.share.DeviceUserModel;
import com.calsalio.stb.widget.ViewHolder;

import java.text.ParseException;
import java.util.List;

public class ShareDeviceAdpter extends BaseUniversalAdapter<DeviceUserModel> {

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
	/**
	 * Pixel width of every row's right part; set once by the constructor and applied on every
	 * bind.
	 */
	private int mRightWidth = 0;
	private onRightItemClickListener mListener = null;

	/**
	 * Sets the listener for clicks on the right-hand area of an item
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public ShareDeviceAdpter(Context context, List<DeviceUserModel> mList,
			int layoutId,int rightWidth) {
		super(context, mList, layoutId);
		mRightWidth = rightWidth;
	}
	@Override
	public void convert(ViewHolder helper, DeviceUserModel item, final int position) {
		SimpleDraweeView PhotoIv = (SimpleDraweeView) helper.getView(R.id.PhotoIv);
		if(item.getAvatar()!= null && !item.getAvatar().isEmpty()){
			PhotoIv.setImageURI(Uri.parse(item.getAvatar()));
		}else{
			PhotoIv.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar));
		}

		TextView nameTv = (TextView) helper.getView(R.id.nameTv);
		TextView telTv = (TextView) helper.getView(R.id.telTv);
		nameTv.setText("分享给"  + item.getUserName());
		String date =null;
		try {
			// authTime is converted by TimeUtils.getUserZoneString with pattern yyyy-MM-dd; a
			// ParseException is printed and leaves date null.
			date = TimeUtils.getUserZoneString(item.getAuthTime(),
					"yyyy-MM-dd", null);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A failed or empty date clears telTv, so a recycled row keeps no other user's date.
		if (!TextUtils.isEmpty(date)) {
			telTv.setText("于" +date + "分享");
		} else {
			telTv.setText("");
		}
		RelativeLayout item_right = (RelativeLayout) helper.getView(R.id.item_right);
		RelativeLayout item_left = (RelativeLayout) helper.getView(R.id.item_left);
		// Params are set on every bind, so recycled rows keep the full-width left part and the
		// fixed-width right part.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(lp2);
		// Each bind attaches a listener capturing this row's position; with no listener set the
		// tap does nothing.
		item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
	}
}
