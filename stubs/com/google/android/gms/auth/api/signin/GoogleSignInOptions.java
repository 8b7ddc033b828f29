// Stand-in for the Play services sign-in options: only the games default, with one scope.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(new Scope[] {new Scope("games")});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    /**
     * This builder only copies the given options' scopes; the library's also offers requestEmail
     * and requestScopes.
     */
    public static final class Builder {

        private final GoogleSignInOptions from;

        public Builder(GoogleSignInOptions from) {
            this.from = from;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(from.scopes);
        }
    }
}
