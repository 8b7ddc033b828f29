// Stand-in for the Play services sign-in client: sign-in screen, silent sign-in and sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.StandInActivity;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    /** Opens the stand-in screen, which signs the local player in and returns RESULT_OK. */
    public Intent getSignInIntent() {
        return new Intent(activity, StandInActivity.class)
                .putExtra(StandInActivity.SCREEN, StandInActivity.SIGN_IN);
    }

    /** Succeeds only while signed in; it never signs anyone in by itself. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) return Task.forFailure(4, "Sign-in required");
        return Task.forResult(account);
    }

    /** Signs out at once; the task only reports it. */
    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Task.forResult(null);
    }
}
