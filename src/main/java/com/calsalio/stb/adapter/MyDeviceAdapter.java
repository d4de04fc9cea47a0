/*
 * Feeds an ExpandableListView with exactly one header group whose children are all entries of a
 * single DeviceModel list. Header and device rows each keep their looked-up views in a small
 * holder stored as the row tag, so a recycled row skips findViewById. A device row is highlighted
 * when its MAC address matches the device MainActivity currently reports, and the header arrow
 * follows a flag the caller flips with setExpend. Changes made through setmMyDevices or setExpend
 * appear only after the list redraws its rows, for example after notifyDataSetChanged.
 */
package com.calsalio.stb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.R;
import com.calsalio.stb.ui.activity.MainActivity;

import java.util.List;

public class MyDeviceAdapter extends BaseExpandableListAdapter {

	/**
	 * Shared by every child callback; the group index is ignored throughout because only one group
	 * exists.
	 */
	private List<DeviceModel> mMyDevices;

	public void setmMyDevices(List<DeviceModel> mMyDevices) {
		this.mMyDevices = mMyDevices;
	}

	private LayoutInflater mInflater;

	/**
	 * Read only by getGroupView to pick the arrow icon; it is independent of the isExpanded value
	 * the list passes in, so the caller must keep it in step through setExpend.
	 */
	private boolean isExpend;

	public void setExpend() {
		if (isExpend) {
			isExpend = false;
		} else {
			isExpend = true;
		}
	}

	private MainActivity mMainActivity;

	public MyDeviceAdapter(Context mContext, List<DeviceModel> mMyDevices) {
		// The context must be a MainActivity, because getChildView asks it for the current device;
		// any other Context fails with a ClassCastException here.
		this.mMainActivity = (MainActivity)mContext;
		this.mMyDevices = mMyDevices;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With a single group, childPosition is a direct index into the device list.
		return mMyDevices.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = mInflater.inflate(R.layout.device_item, null);
			mHoldView.tv = (TextView) convertView
					.findViewById(R.id.tv_device_name);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		if(mMyDevices.size() < childPosition){
			return null;
		}
		String name = mMyDevices.get(childPosition).getDeviceName();

		mHoldView.tv.setText(name);
		DeviceModel deviceModel = mMyDevices.get(childPosition);
		// Fetched anew on every bind, so the highlight follows MainActivity's current device as
		// soon as rows are redrawn.
		DeviceModel current = mMainActivity.getmDeviceModel();
		// With no current device, every row, recycled ones too, is shown unselected.
		if (current != null) {
			// highlight the device currently selected in the main screen
			if(deviceModel.getMacAddress().equals(current.getMacAddress())){
				// Every branch sets a background, so a recycled row that was highlighted before is
				// cleared when it now shows a different device.
				convertView.setBackgroundColor(Color.parseColor("#247BA4"));
			}else{
				convertView.setBackgroundColor(Color.parseColor("#00000000"));
			}
		} else {
			convertView.setBackgroundColor(Color.parseColor("#00000000"));
		}



		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mMyDevices.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Group data is never read; the header text and icons are fixed in getGroupView.
		return new Object();
	}

	@Override
	public int getGroupCount() {
		// One group means getChildrenCount equals the device list size, e.g. three devices give
		// three child rows under the header.
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Holder for the header row's three views, stored as its tag; HoldView below does the same for
	 * a device row's name.
	 */
	class MyHoldView {
		ImageView iv_right_icon;
		ImageView iv_icon;
		TextView tv_title;
	}

	class HoldView {
		TextView tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		MyHoldView mMyHoldView = null;
		if (convertView == null) {
			mMyHoldView = new MyHoldView();
			convertView = mInflater.inflate(R.layout.residemenu_item, null);
			mMyHoldView.iv_right_icon = (ImageView) convertView
					.findViewById(R.id.iv_right_icon);
			mMyHoldView.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			mMyHoldView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(mMyHoldView);

		} else {
			mMyHoldView = (MyHoldView) convertView.getTag();
		}
		mMyHoldView.tv_title.setText("我的设备");
		mMyHoldView.iv_icon
				.setBackgroundResource(R.mipmap.sanyo_my_cebian_device);
		if (isExpend) {
			mMyHoldView.iv_right_icon
					.setBackgroundResource(R.mipmap.sanyo_expend);
		} else {
			mMyHoldView.iv_right_icon
					.setBackgroundResource(R.mipmap.sanyo_right_arrow);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
