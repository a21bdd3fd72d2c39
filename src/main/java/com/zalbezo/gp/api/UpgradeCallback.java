/*
 * Handles the reply to AccountApi.checkUpgrade. It stores five display flags, and when both Status
 * and switch are "1" it shows an UpgradeDialog whose positive button opens urlBuildid through
 * UpgradeDialogClickListener. A dismiss button is added only when isUpdate is "0", so any other
 * value leaves upgrading as the only choice. The listener hears onSuccess once the dialog is shown
 * and onFailure for any other Status.
 */
package com.zalbezo.gp.api;

import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.gp.listener.ActiveCallback;
import com.zalbezo.gp.ui.UpgradeDialog;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.SpUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the context used to build the dialog. UpgradeDialogClickListener also reads this context
 * to start the upgrade activity.
 */
class UpgradeCallback implements HttpCallback {
    final Context context;
    final ActiveCallback listener;

    UpgradeCallback(AccountApi accountApi, Context context, ActiveCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            LogUtil.d("getUpGradeGame response:" + response);
            JSONObject upgradeJson = new JSONObject(response);
            String rStatus = upgradeJson.optString("Status");
            String uprdesc = upgradeJson.optString("uprDesc");
            String urlbuildid = upgradeJson.optString("urlBuildid");
            String upgradeSwitch = upgradeJson.optString("switch");
            String isUpdate = upgradeJson.optString("isUpdate");
            String isShowFloat = upgradeJson.optString("isShowFloat");
            String isShowContact = upgradeJson.optString("isShowContact");
            String isLoginBtn = upgradeJson.optString("isLoginBtn");
            String isShowBBS = upgradeJson.optString("isShowBBS");
            String isShowAddAccount = upgradeJson.optString("isShowAddAccount");
            // These flags are written before Status is checked, so they update on every parsable
            // reply. A missing key is stored as "".
            SpUtil.put(context, "isLoginBtn", isLoginBtn);
            SpUtil.put(context, "isShowFloat", isShowFloat);
            SpUtil.put(context, "isShowContact", isShowContact);
            SpUtil.put(context, "isShowAddAccount", isShowAddAccount);
            SpUtil.put(context, "isShowBBS", isShowBBS);
            // Status "1" with switch other than "1" calls neither listener method. A parse failure
            // also calls neither.
            if (rStatus.equals("1")) {
                if (upgradeSwitch.equals("1")) {
                    UpgradeDialog.Builder builder = new UpgradeDialog.Builder(context);
                    builder.setMessage(uprdesc);
                    builder.setPositiveButton(
                            new UpgradeDialogClickListener(this, urlbuildid));
                    if (isUpdate.equals("0")) {
                        builder.setNegativeButton(
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    builder.build().show();
                    // onSuccess fires as soon as the dialog is shown, not when the user presses a
                    // button.
                    listener.onSuccess();
                }
            } else {
                listener.onFailure();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("response" + response);
    }

    @Override
    public void onFailure(Call call, Exception e, int id) {
        // A network failure is only logged, and the listener is never called.
        LogUtil.d("UpGradeGame error" + e);
    }
}
