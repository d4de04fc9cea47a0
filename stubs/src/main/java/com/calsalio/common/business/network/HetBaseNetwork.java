package com.calsalio.common.business.network;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.RefreshTokenErrorEvent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the maker's SDK: sends one request off the main thread and hands the envelope
 * {"code","data","msg"} back on the main thread: data (as JSON text) on code 0, else code and msg.
 */
public class HetBaseNetwork {
    /** The cloud's answer to an unknown or superseded access token. */
    public static final int TOKEN_ERROR = 100010101;
    /** Method 0 is GET; anything else posts a form. */
    public static final int GET = 0;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    void request(final String url, final int method, final Map<String, String> params, final int timeOut,
                 final ICallback<String> callback, final int id) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String data = null;
                String msg;
                try {
                    JSONObject reply = new JSONObject(exchange(url, method, query(params), timeOut));
                    code = reply.optInt("code", -1);
                    msg = reply.optString("msg");
                    Object value = reply.opt("data");
                    if (value != null && value != JSONObject.NULL) {
                        data = value.toString();
                    }
                } catch (Exception e) {
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                final int fCode = code;
                final String fData = data;
                final String fMsg = msg;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fCode == 0) {
                            if (callback != null) callback.onSuccess(fData, id);
                            return;
                        }
                        if (fCode == TOKEN_ERROR) {
                            RefreshTokenErrorEvent event = new RefreshTokenErrorEvent();
                            event.code = fCode;
                            EventBus.getDefault().post(event);
                        }
                        if (callback != null) callback.onFailure(fCode, fMsg, id);
                    }
                });
            }
        });
    }

    static String query(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String exchange(String url, int method, String query, int timeOut) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(method == GET ? url + "?" + query : url).openConnection();
        conn.setConnectTimeout(timeOut);
        conn.setReadTimeout(timeOut);
        if (method != GET) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
