// Stand-in for the Play services sign-in entry point: one local player, signed in by hand.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

/**
 * Holds the process-wide sign-in state. Nobody is signed in until the stand-in sign-in screen
 * signs the local player in; the account then stays until signOut. The Context arguments are
 * not used, so every method works from any Context and any thread.
 */
public final class GoogleSignIn {

    private static volatile GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /** The signed-in account, or null when signed out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** True only for the account that is signed in now; false for null. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account == GoogleSignIn.account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** Called by the stand-in sign-in screen. Keeps the account if already signed in. */
    public static synchronized void signInLocalPlayer() {
        if (account == null) account = new GoogleSignInAccount();
    }

    static void signOut() {
        account = null;
    }
}
