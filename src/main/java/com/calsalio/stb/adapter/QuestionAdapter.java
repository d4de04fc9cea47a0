/*
 * Binds each FeedBackModel to a list row through CommonAdapter, which calls convert for every
 * shown row: the feedback text, its submission time and the reply count labelled 回复.
 */
package com.calsalio.stb.adapter;

import android.content.Context;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.stb.R;
import com.calsalio.stb.model.FeedBackModel;
import com.calsalio.stb.util.DateUtil;

import java.util.Date;
import java.util.List;

public class QuestionAdapter extends CommonAdapter<FeedBackModel> {

    public QuestionAdapter(Context context, List<FeedBackModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, FeedBackModel item) {
        holder.setText(R.id.question_content, item.getContent());
        // feedbackTime must be an epoch-millisecond string; Long.parseLong throws
        // NumberFormatException on null or non-digits. The Date is passed through
        // DateUtil.getLocalDate and then formatted as yyyy-MM-dd HH:mm:ss.
        holder.setText(R.id.question_time, DateUtil.format(DateUtil.getLocalDate(new Date(Long.parseLong(item.getFeedbackTime()))), "yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.question_num, "回复:" + item.getReplyNum());
    }
}
