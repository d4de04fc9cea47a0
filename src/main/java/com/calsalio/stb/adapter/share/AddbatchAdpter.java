/*
 * Lists ShareDeviceModel entries for a batch-sharing screen, each row showing the device icon,
 * name, MAC address and a tick that mirrors isSelect. A tap on the tick reports the row position
 * to the callback given to onclickSelect. The adapter never changes isSelect itself; the caller
 * must update the model and have the list redraw for the tick to change.
 */
package com.calsalio.stb.adapter.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.BaseUniversalAdapter;
import com.calsalio.stb.model.share.ShareDeviceModel;
import com.calsalio.stb.widget.ViewHolder;

import java.util.List;

public class AddbatchAdpter extends BaseUniversalAdapter<ShareDeviceModel>{
	private ICallback<String> listener;
	
	public AddbatchAdpter(Context context, List<ShareDeviceModel> mList,
			int layoutId) {
		super(context, mList, layoutId);
	}
	@Override
	public void convert(ViewHolder helper, ShareDeviceModel item, final int position) {
		SimpleDraweeView device_avter=(SimpleDraweeView) helper.getView(R.id.device_avter);
		TextView nameTv=(TextView) helper.getView(R.id.nameTv);
		TextView macTv=(TextView) helper.getView(R.id.macTv);
		ImageView radioFlagIv=(ImageView) helper.getView(R.id.radioFlagIv);
		if (!TextUtils.isEmpty(item.getDeviceModel().getProductIcon())) {
			device_avter.setImageURI(Uri.parse(item.getDeviceModel().getProductIcon()));
		} else {
			device_avter.setImageURI(Uri.parse("res:///" + R.mipmap.default_product_icon));
		}
		// Empty name or MAC leaves that TextView unchanged; a set MAC shows as e.g. "mac :AA:BB".
		if (!TextUtils.isEmpty(item.getDeviceModel().getDeviceName())) {
			nameTv.setText(item.getDeviceModel().getDeviceName());
		}
		if (!TextUtils.isEmpty(item.getDeviceModel().getMacAddress())) {
			macTv.setText("mac :"+item.getDeviceModel().getMacAddress());
		}
		// Ticked and unticked icons are both set explicitly, so a recycled row always reflects its
		// own item.
		if (item.isSelect()) {
			radioFlagIv.setImageResource(R.mipmap.icon_gouxuan);
		}else{
			radioFlagIv.setImageResource(R.mipmap.icon_weigouxuan);		
			}
		// A fresh listener per bind captures this row's position; with no callback registered the
		// tap is ignored.
		radioFlagIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSuccess("", position);
				}
			}
		});
	}
	
	public <T> void onclickSelect(ICallback<String> listener) {
		this.listener = listener;
	}

}
