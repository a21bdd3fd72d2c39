/* Stand-in for the LINE login SDK's client builder (com.linecorp.linesdk.api.LineApiClientBuilder):
 * its client answers from the stand-in's signed-in account (LineSession). */
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LineSession;

public class LineApiClientBuilder {
    /**
     * Both arguments are ignored in this stub; the LINE SDK's client uses the channel id.
     */
    public LineApiClientBuilder(Context context, String channelId) { }

    public LineApiClient build() {
        return new LineApiClient() {
            private <R> LineApiResponse<R> answer(R data) {
                boolean signedIn = LineSession.getAccessToken() != null;
                return new LineApiResponse<>(signedIn ? LineApiResponseCode.SUCCESS
                        : LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, signedIn ? data : null);
            }

            @Override
            public LineApiResponse<?> verifyToken() { return answer(LineSession.getAccessToken()); }

            @Override
            public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
                return answer(new LineAccessToken(LineSession.getAccessToken()));
            }

            @Override
            public LineApiResponse<LineProfile> getProfile() { return answer(new LineProfile(LineSession.getUserId())); }

            // Only the in-memory token is cleared here; the LINE SDK also revokes it with LINE's
            // server.
            @Override
            public LineApiResponse<?> logout() {
                LineApiResponse<?> response = answer(null);
                LineSession.close();
                return response;
            }
        };
    }
}
