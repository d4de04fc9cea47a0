/*
 * Exercises sign-in under Robolectric against a fresh in-memory cloud that setUp starts before
 * each test. A seeded account with its right password yields a session, and the screen finishes. A
 * wrong password or an empty field leaves no session and shows a toast. A token replaced by a
 * later sign-in is refused with the token-error code. The tests wait with await until the state
 * that the callbacks set shows up.
 */
package com.calsalio.stb.ui;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.stb.api.WeatherBiz;
import com.calsalio.stb.model.FeedBackModelList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.calsalio.stb.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        startCloud();
    }

    @Test
    public void seededAccountSignsIn() {
        // This phone and password match the first row of StandInCloud.SEED_USERS, whose user name
        // is 张三.
        LoginActivity login = signIn("13800000001", "123456");
        await(LoginManager::isLogin);
        UserModel user = UserManager.getInstance().getUserModel();
        assertEquals("张三", user.getUserName());
        assertEquals("13800000001", user.getPhone());
        // LoginActivity's success callback calls finish() right after LoginManager.login, so a
        // finishing screen shows that the success path ran.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        signIn("13800000001", "000000");
        // StandInCloud.login refuses a known phone with a wrong password with this message, and
        // the screen's failure callback shows it as a toast.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.isLogin());
        assertNull(UserManager.getInstance().getUserModel());

        // LoginActivity.login rejects an empty password before any request is sent, so the toast
        // is already set and no await is needed.
        signIn("13800000001", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
    }

    /** A second sign-in to the same account makes the first token a token error. */
    public void onEventMainThread(BaseEvent event) {
        events.add(event);
    }

    private final List<BaseEvent> events = new ArrayList<>();

    @Test
    public void secondSignInSupersedesTheFirstToken() {
        signIn(0);
        String first = LoginManager.getAccessToken();
        UserModel user = UserManager.getInstance().getUserModel();
        LoginManager.logout();
        signIn(0);
        // The second sign-in gave the same cloud user a new token, so putting the first token back
        // leaves the app holding a token that dispatch no longer matches to any user.
        LoginManager.login(first, user);
        EventBus.getDefault().register(this);
        // The code starts at 0 so that the await ends on the first callback; -100 marks an
        // unexpected success.
        final int[] code = {0};
        WeatherBiz.getFeedbackList(new ICallback<FeedBackModelList>() {
            @Override
            public void onSuccess(FeedBackModelList list, int id) {
                code[0] = -100;
            }

            @Override
            public void onFailure(int c, String msg, int id) {
                code[0] = c;
            }
        }, "1", "10");
        await(() -> code[0] != 0);
        EventBus.getDefault().unregister(this);
        assertEquals(HetBaseNetwork.TOKEN_ERROR, code[0]);
        assertTrue(events.stream().anyMatch(e -> e instanceof RefreshTokenErrorEvent));
    }
}
