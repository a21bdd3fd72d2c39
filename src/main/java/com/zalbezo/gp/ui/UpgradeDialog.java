/*
 * Builds an update prompt as a plain AlertDialog, with its title and button labels taken from
 * resources. Only setNegativeButton makes the dialog cancelable. Without it, build yields a dialog
 * that Back or a tap outside cannot dismiss, so the user has to use a button.
 */
package com.zalbezo.gp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.eyousdklib.R;

/**
 * The older version's update dialog: the update's description, an update button and, for an
 * update that can wait, a later button.
 */
public class UpgradeDialog {
    public static class Builder {
        private final AlertDialog.Builder builder;
        private boolean cancelable;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context).setTitle(R.string.upgrade_tip);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(R.string.upgrade_ok, listener);
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(R.string.upgrade_cancel, listener);
            // Offering a later button also allows dismissal, so both are set together.
            cancelable = true;
            return this;
        }

        public AlertDialog build() {
            // Cancelable stays false unless setNegativeButton was called, whatever order the
            // setters ran in.
            return builder.setCancelable(cancelable).create();
        }
    }
}
