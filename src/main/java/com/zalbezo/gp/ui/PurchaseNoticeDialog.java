/*
 * Shows a full-screen purchase notice, and when the user taps agree it records "gopay" in SpUtil
 * and starts a Google Play purchase through GooglePayManager. A payType of "subpay" selects a
 * subscription purchase; any other value selects an in-app purchase. EyouSDK.payStatus works as a
 * shared busy flag: a purchase starts only while it is true, it is set to false just before the
 * purchase call, and the OnPayFinishListener sets it back to true. Back dismisses the notice
 * without purchasing.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.GooglePayManager;
import com.zalbezo.gp.listener.OnPayFinishListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

public class PurchaseNoticeDialog implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Static, so all instances share one activity and each new dialog overwrites it.
     */
    private static Activity activity;
    private Button agreeButton;
    private PayParam payParam;
    String payType;

    public PurchaseNoticeDialog(Activity activity, PayParam payParam, String payType) {
        this.activity = activity;
        this.payParam = payParam;
        this.payType = payType;
        show();
        init();
    }

    public void show() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_purchase_attention_v2"));
        // The click listener is bound here, right after the layout is set, since the button only
        // exists once the content view is in place.
        agreeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agree_btn"));
        agreeButton.setOnClickListener(this);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * show assigns it.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                if (PurchaseNoticeDialog.this.dialog != null) {
                    PurchaseNoticeDialog.this.dialog.dismiss();
                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_agree_btn")) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The flag is written on every agree tap, even when no purchase follows.
            SpUtil.putString(activity, "gopay", "1");
            // A false payStatus means another purchase is still running, so the tap only closes
            // the notice.
            if (payParam != null && EyouSDK.payStatus) {
                // Any payType other than "subpay" falls through to the in-app branch; a null
                // payType would throw here.
                if (payType.equals("subpay")) {//订阅
                    // Cleared before the purchase call so a second tap cannot start another
                    // purchase before onFinish runs.
                    EyouSDK.payStatus = false;
                    GooglePayManager.getInstance().startSubsPurchase(activity, payParam.serverId,
                            payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId,
                            payParam.googleSku, payParam.ctext, new OnPayFinishListener() {
                                @Override
                                public void onFinish() {
                                    EyouSDK.payStatus = true;
                                }
                            });
                } else {
                    EyouSDK.payStatus = false;
                    GooglePayManager.getInstance().startInAppPurchase(activity, payParam.serverId,
                            payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId,
                            payParam.googleSku, payParam.ctext, new OnPayFinishListener() {
                                @Override
                                public void onFinish() {
                                    EyouSDK.payStatus = true;
                                }
                            });
                }
            }
        }
    }

    public void init() {

    }
}
