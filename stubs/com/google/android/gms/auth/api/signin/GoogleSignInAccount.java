// Stand-in for the Play services signed-in account: one per sign-in of the local player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    GoogleSignInAccount() {
    }
}
