// Stand-in for the Play services sign-in result: success when it holds an account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /** Never null. Its message is null, so the caller shows its own text on failure. */
    public Status getStatus() {
        return new Status(null);
    }
}
