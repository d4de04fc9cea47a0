package com.calsalio.stb.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.stb.R;
import com.calsalio.stb.api.WeatherBiz;
import com.calsalio.stb.ui.activity.feedback.FeedBackActivity;
import com.calsalio.stb.ui.activity.feedback.QuestionDetailActivity;
import com.calsalio.stb.ui.activity.feedback.QuestionNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.calsalio.stb.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        startCloud();
        signIn(0);
    }

    /**
     * Blocks on the looper until the cloud answers; a failure throws from inside the callback.
     */
    private static void addFeedback(String content) {
        final boolean[] done = {false};
        WeatherBiz.addFeedback(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                throw new AssertionError(msg);
            }
        }, content);
        await(() -> done[0]);
    }

    /** Row contents under the pull-to-refresh header row. */
    private static String row(ListView list, int index, int textId) {
        // Position 0 is the header row, hence index + 1; passing null makes the adapter build a
        // fresh row view.
        return ((TextView) list.getAdapter().getView(index + 1, null, list).findViewById(textId)).getText().toString();
    }

    /**
     * Scrolls 100 px at a time until the list can go no further; direction 1 is toward the bottom,
     * -1 toward the top.
     */
    private static void scrollToEdge(ListView list, int direction) {
        while (list.canScrollVertically(direction)) {
            list.scrollListBy(direction * 100);
        }
    }

    private static int rows(ListView list) {
        // Adapter count minus the header row.
        return list.getAdapter().getCount() - 1;
    }

    @Test
    public void listPagesWhileThePagerHasANextPage() {
        // Twelve entries give one full page of ten and a second page of two, newest first.
        for (int i = 1; i <= 12; i++) {
            addFeedback("反馈" + i);
        }
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        PullToRefreshListView ptr = screen.findViewById(R.id.questionList);
        ListView list = ptr.getRefreshableView();
        await(() -> rows(list) == 10);
        assertEquals("反馈12", row(list, 0, R.id.question_content));
        assertEquals("回复:0", row(list, 0, R.id.question_num));
        // The time reads as yyyy-MM-dd HH:mm:ss.
        assertTrue(row(list, 0, R.id.question_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        scrollToEdge(list, 1);
        idle(50);
        // Pulling up from the bottom, finger from y 300 to 50, loads page 2 with the two oldest
        // entries, making 12 rows.
        drag(ptr, 300, 50);
        await(() -> rows(list) == 12);
        assertEquals("反馈1", row(list, 11, R.id.question_content));

        // Page 2 was the last one: more entries in the cloud don't make a pull up load page 3.
        for (int i = 13; i <= 23; i++) {
            addFeedback("反馈" + i);
        }
        // Waits for the loading footer to go away so the next drag is not swallowed by a load
        // still running.
        await(() -> !texts(ptr).contains("正在加载..."));
        scrollToEdge(list, 1);
        idle(50);
        drag(ptr, 300, 50);
        // After 300 ms the list still has 12 rows, so no third page was asked for.
        idle(300);
        assertEquals(12, rows(list));

        await(() -> !texts(ptr).contains("正在加载..."));
        scrollToEdge(list, -1);
        idle(50);
        // Pulling down from the top reloads page 1: with 23 entries the newest, 反馈23, is first and
        // the list drops back to 10 rows.
        drag(ptr, 50, 300);
        await(() -> "反馈23".equals(row(list, 0, R.id.question_content)));
        assertEquals(10, rows(list));
    }

    @Test
    public void newFeedbackIsCheckedSentAndListed() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        idle(100);
        // click climbs from the text to the nearest parent with a click listener.
        click(screen.findViewById(R.id.commonTopBar), "新建");
        Intent open = shadow.getNextStartedActivityForResult().intent;
        QuestionNewActivity write = Robolectric.buildActivity(QuestionNewActivity.class, open).setup().get();
        EditText content = write.findViewById(R.id.contentEt);
        TextView count = write.findViewById(R.id.count);

        content.setText("  滤网  ");
        // The counter shows characters left after trimming: 滤网 is 2 characters, so 100 - 2 = 98.
        assertEquals("98", count.getText().toString());
        // 101 characters are over the limit: a toast, the text goes back to what it was and the
        // counter stays the same.
        content.setText(new String(new char[101]).replace('\0', '字'));
        assertEquals("输入内容不能超过100个字", ShadowToast.getTextOfLatestToast());
        assertEquals("  滤网  ", content.getText().toString());
        assertEquals("98", count.getText().toString());

        // Without CALL_PHONE the button asks for the permission and does not dial; once the
        // permission is granted it dials.
        write.findViewById(R.id.callphoneBtn).performClick();
        assertNotEquals(Intent.ACTION_CALL, shadowOf(write).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(write).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(write.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        write.findViewById(R.id.callphoneBtn).performClick();
        assertEquals("tel:400-000-0000", shadowOf(write).getNextStartedActivity().getDataString());

        // Text of spaces only counts as empty.
        content.setText(" ");
        write.findViewById(R.id.submitBtn).performClick();
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());

        content.setText("滤网有异味");
        write.findViewById(R.id.submitBtn).performClick();
        // A successful submit finishes the screen with result code 1; passing that result to the
        // list screen makes it reload, showing the one new entry.
        await(write::isFinishing);
        assertEquals(1, shadowOf(write).getResultCode());
        shadow.receiveResult(open, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.questionList)).getRefreshableView();
        await(() -> rows(list) == 1);
        assertEquals("滤网有异味", row(list, 0, R.id.question_content));
    }

    @Test
    public void detailShowsTheThreadAndSendsReplies() {
        addFeedback("噪音大");
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.questionList)).getRefreshableView();
        await(() -> rows(list) == 1);
        // Position 1 is the first entry, because the header takes position 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity detail = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup().get();
        assertEquals("噪音大", ((TextView) detail.findViewById(R.id.tv_show_content)).getText().toString());
        ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.replayList)).getRefreshableView();
        EditText input = detail.findViewById(R.id.ev_userCount);

        // Empty input and 201 characters are both refused with toasts; the limit is 200.
        input.setText("");
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("输入的信息不能为空", ShadowToast.getTextOfLatestToast());
        input.setText(new String(new char[201]).replace('\0', 'a'));
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("信息长度最多为200", ShadowToast.getTextOfLatestToast());

        input.setText("晚上更明显");
        detail.findViewById(R.id.tv_send).performClick();
        await(() -> rows(replies) == 1);
        assertEquals("晚上更明显", row(replies, 0, R.id.question_content));
        // The user's own replies are labelled 追问.
        assertEquals("追问: ", row(replies, 0, R.id.tv_show_user));
        assertEquals("", input.getText().toString());
        input.setText("换了滤网");
        detail.findViewById(R.id.tv_send).performClick();
        await(() -> rows(replies) == 2);
        // The first reply stays on top, so replies are listed oldest first.
        assertEquals("晚上更明显", row(replies, 0, R.id.question_content));

        // Points the cloud host at port 1 of this machine, so the next send is expected to fail.
        ComUrls.SERVER_HOST = "http://127.0.0.1:1/";
        input.setText("还是响");
        detail.findViewById(R.id.tv_send).performClick();
        await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the typed text is kept.
        assertEquals("还是响", input.getText().toString());
    }
}
