// Stand-in for the Facebook SDK's LoginManager: the stand-in keeps no signed-in state between sign-ins,
// so logging out has nothing to clear.
package com.facebook.login;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
