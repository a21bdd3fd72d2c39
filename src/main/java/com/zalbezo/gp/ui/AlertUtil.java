/*
 * Shows short alert messages from an activity, either as a toast or as a dialog with one button,
 * plus a confirm dialog with two buttons. Every method that builds a dialog stores it in the
 * shared static currentDialog, and the button handlers close it through that field at click time
 * rather than through a reference captured when the dialog was built. Message text comes from the
 * caller or from a string resource looked up by name through MResource. The OK and cancel labels
 * are looked up by name the same way.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zalbezo.gp.listener.OnEClickListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SystemUtil;
import com.zalbezo.gp.widget.MaterialDialog;

/**
 * 弹窗工具类
 */
public class AlertUtil {

    /**
     * Holds the dialog built most recently. Every show method overwrites it, and the button
     * handlers read it only when clicked.
     */
    static MaterialDialog currentDialog;

    /**
     * 弹框
     *
     * @param activity
     * @param message
     */
    public static void showToastOrDialog(Activity activity, String message) {

        if (SystemUtil.getSystemVersion().equals("7.1.1") || SystemUtil.getSystemVersion().equals("7.1.2")) {
            // Touching outside also closes the dialog, so the OK handler is not the only way it
            // goes away.
            currentDialog = new MaterialDialog(activity).setMessage(message).setCanceledOnTouchOutside(true).setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    currentDialog.dismiss();
                }
            });
            currentDialog.show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹框
     *
     * @param activity
     * @param resourceId
     */
    public static void showMessageRes(Activity activity, int resourceId) {

        // Uses the same version gate as showToastOrDialog. Only the dialog branch needs the text
        // resolved first, because the toast overload accepts the resource id directly.
        if (SystemUtil.getSystemVersion().equals("7.1.1") || SystemUtil.getSystemVersion().equals("7.1.2")) {
            String message = activity.getResources().getString(resourceId);
            currentDialog = new MaterialDialog(activity).setMessage(message).setCanceledOnTouchOutside(true).setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    currentDialog.dismiss();
                }
            });
            currentDialog.show();
        } else {
            Toast.makeText(activity, resourceId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹框
     *
     * @param activity
     * @param message
     */
    public static void showMessage(Activity activity, String message) {

        // Unlike the two methods above, this shows a dialog on every system version.
        currentDialog = new MaterialDialog(activity).setMessage(message).setCanceledOnTouchOutside(true).setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * 弹框
     *
     * @param activity
     * @param title
     * @param message
     */
    public static void showTitledMessage(Activity activity, String title, String message) {

        // Works like showMessage, with a title line added above the message.
        currentDialog = new MaterialDialog(activity).setTitle(title).setMessage(message).setCanceledOnTouchOutside(true).setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * 弹框
     *
     * @param activity
     * @param messageName
     */
    public static void showMessageByName(Activity activity, String messageName) {

        // messageName is the name of a string resource, not the text itself. MResource resolves it
        // to an id, and the resources resolve that id to the localised string.
        String message = activity.getResources().getString(MResource.getIdByName(activity, "string", messageName));
        currentDialog = new MaterialDialog(activity).setMessage(message).setCanceledOnTouchOutside(true).setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * 弹框
     *
     * @param activity
     * @param messageName
     * @param suffix
     */
    public static void showMessageWithSuffix(Activity activity, String messageName, String suffix) {

        // The suffix is appended with no separator. For example, a resource text "Level: " plus
        // suffix "12" gives "Level: 12". A null suffix is added as the text null, by Java string
        // concatenation rules.
        String message = activity.getResources().getString(MResource.getIdByName(activity, "string", messageName)) + suffix;
        currentDialog = new MaterialDialog(activity).setMessage(message).setCanceledOnTouchOutside(true).setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * 弹框
     *
     * @param activity
     * @param messageName
     * @param listener
     */
    public static void showConfirm(Activity activity, String messageName, final OnEClickListener listener) {

        String message = activity.getResources().getString(MResource.getIdByName(activity, "string", messageName));
        // OK calls listener.onSuccess and then closes the dialog. The cancel button and a touch
        // outside close it without any callback, so the listener never hears about a refusal.
        currentDialog = new MaterialDialog(activity).setMessage(message).setCanceledOnTouchOutside(true).setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onSuccess();
                currentDialog.dismiss();
            }
        }).setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "float_setting_cancel")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        currentDialog.show();

    }
}
