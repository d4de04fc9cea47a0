/*
 * Builds and sends the cloud requests of the feedback, reply and weather screens, and lends its
 * commit and parse helpers to ShareApi in the same package. Each public method puts its parameters
 * into a TreeMap, which keeps them sorted by key, and passes them with an endpoint path to commit.
 * Typed results go through parse, which turns the returned text into the model with Gson before
 * the caller's callback sees it; plain String results go to the callback unchanged.
 */
package com.calsalio.stb.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.stb.model.FeedBackModelList;
import com.calsalio.stb.model.ReplayModelList;
import com.calsalio.stb.model.WeatherModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * Static wrappers for the feedback and weather endpoints of the cloud. Typed results are parsed from the
 * cloud's data with Gson.
 */
public class WeatherBiz {

    /**
     * The timeout value, 30 * 1000 = 30000, given to every request that commit builds.
     */
    private final static int timeOut = 30 * 1000;

    /**
     * 意见反馈列表
     */
    public static void getFeedbackList(ICallback<FeedBackModelList> callback, String pageIndex, String pageRows) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageRows", pageRows);
        commit(params, "v1/feedback/list", parse(callback, FeedBackModelList.class));
    }

    /**
     * 反馈的回复列表
     */
    public static void getMsgReplyList(ICallback<ReplayModelList> callback, String feedbackId, String pageIndex, String pageRows) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("feedbackId", feedbackId);
        params.put("pageIndex", pageIndex);
        params.put("pageRows", pageRows);
        commit(params, "v1/feedback/reply/list", parse(callback, ReplayModelList.class));
    }

    /**
     * 回复反馈
     */
    public static void addFeedbackReplay(ICallback<String> callback, String feedbackId, String content) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("feedbackId", feedbackId);
        params.put("content", content);
        commit(params, "v1/feedback/reply/add", callback);
    }

    /**
     * 新建反馈
     */
    public static void addFeedback(ICallback<String> callback, String content) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("content", content);
        commit(params, "v1/feedback/add", callback);
    }

    /**
     * 室外天气
     */
    public static void getWeather(ICallback<WeatherModel> callback, String ip) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("ip", ip);
        commit(params, "v1/weather/get", parse(callback, WeatherModel.class));
    }

    /**
     * Every request gets id -1, the shared timeout, and the host from ComUrls.SERVER_HOST joined
     * to path, e.g. path v1/weather/get. The builder calls run in this order, with setParams
     * before setSign.
     */
    static void commit(TreeMap<String, String> params, String path, ICallback<String> callback) {
        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + path)
                .commit();
    }

    /**
     * Turns the cloud's data into a T for the typed callback; data that does not parse is a failure.
     */
    static <T> ICallback<String> parse(final ICallback<T> callback, final Type type) {
        // Wraps the typed callback in a text callback: failures pass straight through with their
        // code, and a successful reply is parsed before the caller sees it.
        return new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                T t;
                // Only the Gson call sits in the try, so an exception thrown by the caller's own
                // onSuccess is not turned into a failure. A parse error becomes onFailure with
                // code -1 and the exception's message.
                try {
                    t = GsonUtil.getGsonInstance().fromJson(s, type);
                } catch (RuntimeException e) {
                    callback.onFailure(-1, e.getMessage(), id);
                    return;
                }
                callback.onSuccess(t, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        };
    }
}
