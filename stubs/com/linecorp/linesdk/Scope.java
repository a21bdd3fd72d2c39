/* Stand-in for the LINE login SDK's permission scopes (com.linecorp.linesdk.Scope). */
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope();

    private Scope() { }
}
