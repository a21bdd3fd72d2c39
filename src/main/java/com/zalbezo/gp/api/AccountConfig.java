package com.zalbezo.gp.api;

import android.content.Context;

import com.zalbezo.eyousdklib.R;

/**
 * The game's account settings for the older API: the game id from the string resources.
 */
public class AccountConfig {
    private static AccountConfig instance;

    public String gameId;

    private AccountConfig(Context context) {
        gameId = context.getString(R.string.zalbezo_id);
    }

    public static synchronized AccountConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AccountConfig(context.getApplicationContext());
        }
        return instance;
    }
}
