/*
 * Shows each MessageModel of a message list through BaseUniversalAdapter's convert callback, with
 * a shortened title, icon, local time, description and a status button. Only messages of type "2"
 * with status "1" get an active button; a tap reports the row position to the callback registered
 * through onclickSelect. Messages of type "0" and other states get a blank, do-nothing button, so
 * a recycled row cannot fire an old row's action.
 */
package com.calsalio.stb.adapter.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.BaseUniversalAdapter;
import com.calsalio.stb.model.share.MessageModel;
import com.calsalio.stb.widget.ViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareAdapter extends BaseUniversalAdapter<MessageModel> {
/**
 * Pattern used both to print createTime and to hand that text to TimeUtils.getUserZoneString, so
 * the two must agree.
 */
public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public ShareAdapter(Context context, List<MessageModel> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	/**
	 * Set by onclickSelect and checked for null before use, so taps before registration are
	 * ignored.
	 */
	private ICallback<String> listener;
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void convert(ViewHolder helper, MessageModel item,
			final int position) {
		SimpleDraweeView userIcon = (SimpleDraweeView) helper.getView(R.id.user_icon);
		TextView userPhone = (TextView) helper.getView(R.id.userPhone);
		TextView Msgdate = (TextView) helper.getView(R.id.Msgdate);
		TextView desContent=(TextView) helper.getView(R.id.desContent);
		if (!TextUtils.isEmpty(item.getTitle())) {
			// Titles over eight characters are cut to the first eight plus "...": "ABCDEFGHIJ"
			// shows as "ABCDEFGH..."; an eight-character title shows whole. An empty title shows
			// 新成员 (new member).
			if (item.getTitle().length()>8) {
				userPhone.setText(item.getTitle().substring(0, 8)+"...");
			}else{
			userPhone.setText(item.getTitle());
			}
		} else {
			userPhone.setText("新成员");
		}
		TextView Stuat = (TextView) helper.getView(R.id.Stuat);
		if (!TextUtils.isEmpty(item.getIcon())) {
			userIcon.setImageURI(Uri.parse(item.getIcon()));
		} else {
			userIcon.setImageURI(Uri.parse("res:///" + R.mipmap.default_message_icon));
		}
		// Created per bind because SimpleDateFormat holds mutable state; it formats in the
		// device's default time zone.
		DateFormat millisFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
		if(!TextUtils.isEmpty(item.getCreateTime())){
			// createTime holds epoch milliseconds as text; it is printed with the pattern above
			// and then passed through TimeUtils.getUserZoneString with the same pattern.
			long milliseconds = Long.parseLong(item.getCreateTime());
			String userTimeString = null;
			try {
				userTimeString = TimeUtils.getUserZoneString(millisFormat.format(new Date(milliseconds)), YYYY_MM_DD_HH_MM, null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// An empty result from the conversion leaves Msgdate unchanged this bind.
			if(!TextUtils.isEmpty(userTimeString)){
				Msgdate.setText(userTimeString);
			}
		}
		
		if (!TextUtils.isEmpty(item.getDescription())) {
			desContent.setText(item.getDescription());
		}
		// Type "2" carries a status that picks the button; type "0" blanks it; other types leave
		// the button as last bound.
		if (item.getMessageType().equals("2")) {

			// Status "1" shows an active 同意 (accept) button at 14sp; a tap sends this row's
			// position and an empty string.
			if (item.getStatus().equals("1")) {
				Stuat.setText("同意");
				Stuat.setTextColor(Color.WHITE);
				Stuat.setTextSize(14f);
				Stuat.setPadding(30, 10, 30, 10);
				Stuat.setBackgroundResource(R.drawable.green_cir_tx);
				Stuat.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onSuccess("", position);
						}
						
					}
				});
			} else if (item.getStatus().equals("2")) {
				Stuat.setText("已添加");
				Stuat.setTextColor(-4144960);
				Stuat.setTextSize(12f);
				Stuat.setBackgroundResource(R.color.white);
				Stuat.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}else{
				Stuat.setText("");
				Stuat.setBackgroundResource(R.color.white);
				Stuat.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
			
		}else if (item.getMessageType().equals("0")) {
			// Blanks the button and its listener so a recycled row from an actionable message
			// cannot trigger the callback.
			Stuat.setText("");
			Stuat.setBackgroundResource(R.color.white);
			Stuat.setOnClickListener(new View.OnClickListener() {
				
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
