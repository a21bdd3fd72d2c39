/* Stand-in for the LINE login SDK: the signed-in LINE account that the stand-in keeps in memory
 * (the real SDK keeps it in its own storage). Not a class of the real SDK. */
package com.linecorp.linesdk;

import java.util.UUID;

public final class LineSession {
    private static String accessToken;
    private static String userId;

    private LineSession() { }

    /** Signs in: a new access token for the same LINE user. */
    public static void open() {
        if (userId == null) userId = "U" + UUID.randomUUID().toString().replace("-", "");
        accessToken = UUID.randomUUID().toString();
    }

    public static void close() { accessToken = null; }

    public static String getAccessToken() { return accessToken; }

    public static String getUserId() { return userId; }
}
