/*
 * Shows a non-cancelable modal built from the disagree layout and reports to the caller's
 * AcceptListener when the user leaves it, either by tapping the accept button or by pressing Back.
 * The constructor drives the whole flow: show builds and displays the dialog and looks up the
 * button, and only then does bindAcceptButton attach the click handler, so that order must be
 * kept. Both exits dismiss the dialog before calling onAccept, which TermsDialog uses to show its
 * own dialog again.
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

import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

public class DisagreeDialog implements View.OnClickListener {
    private Dialog dialog;
    private Activity activity;
    private Button acceptButton;
    private AcceptListener acceptListener;

    public DisagreeDialog(Activity activity, AcceptListener acceptListener) {
        this.acceptListener = acceptListener;
        // With a null listener nothing is built or shown and activity stays unset, so neither exit
        // path can reach onAccept on null.
        if (acceptListener == null) {
            LogUtil.d("onPriavcyTipListenerFail");
        } else {
            this.activity = activity;
            show();
            bindAcceptButton();
        }
    }

    public void show() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialogStyle"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_term_unagree_layout_v2"));
        // Back does not cancel the dialog by itself; the key listener below decides what Back
        // does.
        dialog.setCancelable(false);
        acceptButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_accept_btn"));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only non-repeated Back events are handled, so holding the key down does not fire
                // onAccept for each repeat.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    DisagreeDialog.this.dialog.dismiss();
                    acceptListener.onAccept();
                }
                return false;
            }
        });
        dialog.show();
    }

    public void bindAcceptButton() {
        // Requires show to have run first, because acceptButton is assigned there.
        acceptButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by resource name again and compared with the clicked view.
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_accept_btn")) {
            dialog.dismiss();
            acceptListener.onAccept();
        }
    }

    /**
     * Called after the dialog has been dismissed.
     */
    public interface AcceptListener {
        void onAccept();
    }
}
