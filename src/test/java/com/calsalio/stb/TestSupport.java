package com.calsalio.stb;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.bindlibrary.biz.bind.http.DeviceBindApi;
import com.calsalio.cloud.StandInCloud;
import com.calsalio.cloud.StandInLan;
import com.calsalio.common.bind.logic.wifi.LanScanner;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.stb.ui.activity.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts a fresh stand-in cloud for each test, waits for answers on the main looper and drives views.
 */
public class TestSupport {

    private static final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    /** Closes the main screens the test launched, so they stop polling and listening. */
    public static void closeScreens() {
        idle(300);
        for (ActivityController<MainActivity> main : launched) {
            main.pause().stop().destroy();
        }
        launched.clear();
    }

    public static void startCloud() throws Exception {
        ComUrls.SERVER_HOST = StandInCloud.start();
        LanScanner.DISCOVERY_ADDRESS = "127.0.0.1:" + StandInLan.port();
        if (LoginManager.isLogin()) {
            LoginManager.logout();
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(10);
        }
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Signs in through the sign-in screen with a seeded account. */
    public static LoginActivity signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(android.R.id.text1)).setText(phone);
        ((TextView) login.findViewById(android.R.id.text2)).setText(password);
        login.findViewById(android.R.id.button1).performClick();
        return login;
    }

    public static void signIn(int seed) {
        String[] user = StandInCloud.SEED_USERS[seed];
        signIn(user[0], user[1]);
        await(LoginManager::isLogin);
    }

    /** Runs a cloud call and returns what it gave on success. */
    public static <T> T call(Consumer<ICallback<T>> request) {
        final Object[] result = {null, false};
        request.accept(new ICallback<T>() {
            @Override
            public void onSuccess(T t, int id) {
                result[0] = t;
                result[1] = true;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> (Boolean) result[1]);
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** Binds a purifier with this MAC to the signed-in user and returns its device id. */
    public static String bindDevice(String mac) {
        String data = call(cb -> DeviceBindApi.bind(cb, "8", mac, "1", ""));
        return GsonUtil.getGsonInstance().fromJson(data, JsonObject.class).get("deviceId").getAsString();
    }

    /** Switches the signed-in user to a seeded account. */
    public static void switchTo(int seed) {
        LoginManager.logout();
        signIn(seed);
    }

    /** Launches the app's main screen as the launcher does. */
    public static MainActivity launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(main);
        idle(100);
        return main.get();
    }

    /** The main screen's top bar: 0 the menu button, 1 the title, 2 the "+" button. */
    public static TextView bar(MainActivity main, int child) {
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.content_frame).getParent();
        return (TextView) ((ViewGroup) frame.getChildAt(1)).getChildAt(child);
    }

    public static Fragment fragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    /** A finger drag from one height to another inside the view. */
    public static void drag(View view, float fromY, float toY) {
        drag(view, view.getWidth() / 2f, fromY, view.getWidth() / 2f, toY);
    }

    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Every text shown in the view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the shown text: the nearest view that takes the click gets it. */
    public static void click(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
