/*
 * Asks the cloud's v1/app/version endpoint, through a signed request with no parameters of its
 * own, for the latest release and compares its versionCode with the installed one. init must run
 * first: until it does, or if the package lookup fails, versionCode stays 0 and any cloud version
 * above 0 counts as newer. A cloud version not above the installed one posts an AnyEvent with
 * UPDATE_SOFT on the default EventBus, and a higher one opens a PromptDialog. A failed request
 * only shows its message in a short toast.
 */
package com.calsalio.stb.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.stb.manager.AnyEvent;
import com.calsalio.stb.widget.PromptDialog;
import com.google.gson.JsonObject;

import java.util.TreeMap;

import de.greenrobot.event.EventBus;

/**
 * Compares the app's version with the latest one in the cloud: a newer one is offered for download,
 * an equal one posts AnyEvent UPDATE_SOFT.
 */
public class UpdateVersionManager {
    private final Activity activity;
    private int versionCode;

    public UpdateVersionManager(Activity activity) {
        this.activity = activity;
    }

    /** Reads the app's own version. */
    public void init() {
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void checkVersionUpdate() {
        new HetNetworkBuilder(new HetBaseNetwork())
                .setParams(new TreeMap<String, String>())
                .setSign()
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        // The reply must be a JSON object holding versionCode, and, when the
                        // version is newer, also versionName, description and url; latest is final
                        // so the dialog's callback can still read url once the user answers.
                        final JsonObject latest = GsonUtil.getGsonInstance().fromJson(s, JsonObject.class);
                        // Equal counts as current: with 12 installed, a cloud 12 posts the event
                        // and a cloud 13 shows the dialog.
                        if (latest.get("versionCode").getAsInt() <= versionCode) {
                            AnyEvent event = new AnyEvent();
                            event.setEventCode(AnyEvent.UPDATE_SOFT);
                            EventBus.getDefault().post(event);
                            return;
                        }
                        PromptDialog.showDialog(activity, "发现新版本 " + latest.get("versionName").getAsString(),
                                latest.get("description").getAsString(), "以后再说", "立即更新", new ICallback<String>() {
                                    @Override
                                    public void onSuccess(String s, int id) {
                                        // Opens url with ACTION_VIEW, leaving the download to
                                        // whichever app handles that Uri; the dialog's failure
                                        // callback does nothing.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.get("url").getAsString())));
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, int id) {
                                    }
                                });
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        CommonToast.showShortToast(activity, msg);
                    }
                })
                .setUrl(ComUrls.SERVER_HOST + "v1/app/version")
                .commit();
    }
}
