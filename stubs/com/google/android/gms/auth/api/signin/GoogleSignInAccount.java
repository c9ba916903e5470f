// Stand-in for Play services auth : GoogleSignInAccount, a Google account's ID token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
