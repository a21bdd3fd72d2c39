/* Stand-in for the LINE login SDK's access token (com.linecorp.linesdk.LineAccessToken). */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) { this.tokenString = tokenString; }

    public String getTokenString() { return tokenString; }
}
