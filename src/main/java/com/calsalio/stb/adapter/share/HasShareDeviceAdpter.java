/*
 * Lists HasShareModel entries for devices already shared, each row showing the device icon, name
 * with MAC and the date sharing began. Every row splits into a left part that fills the row and a
 * right part fixed to the pixel width passed to the constructor. Tapping the right part reports
 * the view and row position to the listener given through setOnRightItemClickListener, if one is
 * set.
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
import com.calsalio.stb.model.share.HasShareModel;
import com.calsalio.stb.widget.ViewHolder;

import java.text.ParseException;
import java.util.List;

public class HasShareDeviceAdpter extends BaseUniversalAdapter<HasShareModel> {

	public HasShareDeviceAdpter(Context context, List<HasShareModel> mDatas,
			int itemLayoutId, int rightWidth) {
		super(context, mDatas, itemLayoutId);
		// mRightWidth is in pixels, because LinearLayout.LayoutParams takes pixel sizes; it stays
		// fixed for the adapter's lifetime.
		mRightWidth = rightWidth;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
	private int mRightWidth = 0;
	private onRightItemClickListener mListener = null;
	/**
	 * Sets the listener for clicks on the right-hand area of an item
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void convert(ViewHolder helper, HasShareModel item, final int position) {
		SimpleDraweeView PhotoIv = (SimpleDraweeView) helper.getView(R.id.PhotoIv);
		TextView nameTv = (TextView) helper.getView(R.id.nameTv);
		TextView Time = (TextView) helper.getView(R.id.Time);
		// Starts empty so a row with no authTime shows a blank date rather than one from the item
		// this view showed before.
		String dataTimeString="";
		String Name="";
		if (!TextUtils.isEmpty(item.getHasShareDeviceModel().getAuthTime())) {
			try {
				// authTime is converted by TimeUtils.getUserZoneString with pattern yyyy-MM-dd; a
				// result such as 2020-05-01 becomes "于2020-05-01对外分享" (shared externally on that
				// date).
				dataTimeString= TimeUtils.getUserZoneString(item.getHasShareDeviceModel().getAuthTime(),
						"yyyy-MM-dd", null);
				// If parsing throws, dataTimeString stays empty and the row shows no sharing phrase.
				dataTimeString ="于"+dataTimeString + "对外分享";
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Time.setText(dataTimeString);
		if (!TextUtils.isEmpty(item.getHasShareDeviceModel().getDeviceIcon())) {
			PhotoIv.setImageURI(Uri.parse(item.getHasShareDeviceModel().getDeviceIcon()));
		} else {
			PhotoIv.setImageURI(Uri.parse("res:///" + R.drawable.default_device_icon));
		}
		// Name is built in two steps: name "Lamp" with MAC "AA:BB" gives "Lamp mac: AA:BB"; with
		// no name it becomes " mac: AA:BB", and with neither it is empty.
		if (!TextUtils.isEmpty(item.getHasShareDeviceModel().getDeviceName())) {
			Name = item.getHasShareDeviceModel().getDeviceName();
		}
		if (!TextUtils.isEmpty(item.getHasShareDeviceModel().getMacAddress())) {
			Name = Name +" mac: "+item.getHasShareDeviceModel().getMacAddress();
		}
		nameTv.setText(Name);
		
		RelativeLayout item_right = (RelativeLayout) helper.getView(R.id.item_right);
		RelativeLayout item_left = (RelativeLayout) helper.getView(R.id.item_left);
		// Layout params are reset on every bind: the left part matches the parent and the right
		// part gets mRightWidth, so each row has the same split whatever it showed before.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(lp2);
		// A new listener per bind captures this row's position; the null check makes taps harmless
		// before a listener is registered.
		item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener!=null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
	}

}
