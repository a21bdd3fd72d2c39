/* Stand-in for the LINE login SDK's user profile (com.linecorp.linesdk.LineProfile). */
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) { this.userId = userId; }

    public String getUserId() { return userId; }
}
