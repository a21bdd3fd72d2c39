/*
 * Sets a password field's input type, and the matching icon, from a bit test of its current type.
 * It then puts the cursor after the last character.
 */
package com.zalbezo.gp.utils;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Shows or hides a password field's text, with the matching icon.
 */
public class PasswordUtil {
    public static void togglePasswordVisibility(EditText editText, ImageView icon, int showRes, int hideRes) {
        boolean hidden = (editText.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | (hidden ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        icon.setImageResource(hidden ? showRes : hideRes);
        // Changing the input type can move the cursor, so it is placed at the end again.
        editText.setSelection(editText.getText().length());
    }
}
