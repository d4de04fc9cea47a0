/*
 * Binds each ReplayModel of a conversation thread to one list row through CommonAdapter, which
 * calls convert for every row it shows, passing that row's view holder and item; the row gets a
 * speaker label, the message text and its formatted record time.
 */
package com.calsalio.stb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.stb.R;
import com.calsalio.stb.model.ReplayModel;
import com.calsalio.stb.util.DateUtil;

import java.util.List;

public class ChatMessageAdapter extends CommonAdapter<ReplayModel> {

    public ChatMessageAdapter(Context context, List<ReplayModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(CommonViewHolder helper, ReplayModel item) {
        int adminReply = item.getIsAdminReply();
        TextView tv = (TextView) helper.getView(R.id.tv_show_user);
        // Only the value 1 gets the staff-reply label (客服); every other value, 0 included, gets
        // the follow-up label (追问). The colour is set in both branches, so a recycled row always
        // has it.
        if (adminReply == 1) {
            tv.setTextColor(Color.parseColor("#36BCDF"));
            tv.setText("客服: ");
        } else {
            tv.setTextColor(Color.parseColor("#36BCDF"));
            tv.setText("追问: ");
        }
            helper.setText(R.id.question_content, item.getContent());
            // recordTime goes through DateUtil.getTime before display; the adapter itself does no
            // date arithmetic.
            helper.setText(R.id.tv_replay_question_time, DateUtil.getTime(item.getRecordTime()));
    }
}
