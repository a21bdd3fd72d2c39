/* Stand-in for the LINE login SDK's login screen (com.linecorp.linesdk.auth.LineLoginApi): there is
 * no LINE app here, so the login screen's answer is the result intent itself: any result intent
 * signs in (LineSession), none means the user cancelled. */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineSession;

public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";

    private LineLoginApi() { }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN).putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, new LineApiError(-1, "cancelled"));
        }
        LineSession.open();
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineApiError(200, null));
    }
}
