// Stand-in for Play services auth : Auth.GoogleSignInApi, which never finds a signed-in Google account.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = data -> new GoogleSignInResult(null);

    private Auth() {
    }
}
