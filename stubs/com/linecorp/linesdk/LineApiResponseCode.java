/* Stand-in for the LINE login SDK's result codes (com.linecorp.linesdk.LineApiResponseCode). */
package com.linecorp.linesdk;

public enum LineApiResponseCode { SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR }
