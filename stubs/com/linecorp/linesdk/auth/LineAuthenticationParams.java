/* Stand-in for the LINE login SDK's login parameters (com.linecorp.linesdk.auth.LineAuthenticationParams):
 * the stand-in's login screen asks for no particular scope. */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public class LineAuthenticationParams {
    private LineAuthenticationParams() { }

    public static class Builder {
        public Builder scopes(List<Scope> scopes) { return this; }

        public LineAuthenticationParams build() { return new LineAuthenticationParams(); }
    }
}
