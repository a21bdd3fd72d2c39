/* Stand-in for the Facebook login SDK (com.facebook.login.LoginManager): nobody is signed in to
 * Facebook here, so logging out does nothing. */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    public static LoginManager getInstance() { return instance; }

    public void logOut() { }
}
