/* Stand-in for the LINE login SDK's error data (com.linecorp.linesdk.LineApiError). */
package com.linecorp.linesdk;

public class LineApiError {
    private final int httpResponseCode;
    private final String message;

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    public int getHttpResponseCode() { return httpResponseCode; }

    @Override
    public String toString() { return "LineApiError{httpResponseCode=" + httpResponseCode + ", message=" + message + "}"; }
}
