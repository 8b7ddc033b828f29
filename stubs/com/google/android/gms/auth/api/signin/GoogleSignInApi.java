// Stand-in for the Play services sign-in API: reads the result of the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {

    /** Success iff the local player is signed in now; the Intent itself carries nothing. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignIn.getLastSignedInAccount(null));
    }
}
