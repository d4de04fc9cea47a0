package com.calsalio.common.business.network;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the maker's SDK: builds one cloud request. commit() adds the access token when
 * signed in and, after setSign(), a "sign" parameter over all the others, then sends it.
 */
public class HetNetworkBuilder {
    private final HetBaseNetwork network;
    private final TreeMap<String, String> params = new TreeMap<>();
    private ICallback<String> callBack;
    private String url;
    private int id;
    private int timeOut = 30 * 1000;
    private int method = 1;
    private boolean sign;

    public HetNetworkBuilder(HetBaseNetwork network) {
        this.network = network;
    }

    /** The scheme comes from ComUrls.SERVER_HOST. */
    public HetNetworkBuilder setHttps() {
        return this;
    }

    public HetNetworkBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public HetNetworkBuilder setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public HetNetworkBuilder setParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public HetNetworkBuilder setSign() {
        this.sign = true;
        return this;
    }

    public HetNetworkBuilder setCallBack(ICallback<String> callBack) {
        this.callBack = callBack;
        return this;
    }

    public HetNetworkBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public HetNetworkBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public void commit() {
        if (LoginManager.isLogin()) {
            params.put("accessToken", LoginManager.getAccessToken());
        }
        if (sign) {
            params.put("sign", sign(params));
        }
        network.request(url, method, params, timeOut, callBack, id);
    }

    /** MD5 (hex) of the parameters but "sign", sorted by name, as k=v&k=v. */
    public static String sign(Map<String, String> params) {
        try {
            Map<String, String> sorted = new TreeMap<>(params);
            sorted.remove("sign");
            byte[] md5 = MessageDigest.getInstance("MD5").digest(HetBaseNetwork.query(sorted).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
