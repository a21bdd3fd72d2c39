/* Stand-in for the Facebook login SDK (com.facebook.login.LoginManager): nobody is signed in to
 * Facebook here, so logging out only clears that state. */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private boolean loggedIn;

    public static LoginManager getInstance() { return instance; }

    public void logOut() { loggedIn = false; }

    public boolean isLoggedIn() { return loggedIn; }
}
