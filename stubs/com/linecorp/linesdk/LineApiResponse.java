/* Stand-in for the LINE login SDK's call result (com.linecorp.linesdk.LineApiResponse). */
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final LineApiResponseCode responseCode;
    private final R responseData;

    public LineApiResponse(LineApiResponseCode responseCode, R responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    public LineApiResponseCode getResponseCode() { return responseCode; }

    public boolean isSuccess() { return responseCode == LineApiResponseCode.SUCCESS; }

    /**
     * Missing data gives null in this stub; the LINE SDK throws here instead.
     */
    public R getResponseData() { return responseData; }
}
