// Stand-in for the Play Games entry point: hands out the stand-in clients.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * The clients do not keep the account they were made with: each call checks whether the local
 * player is signed in at that moment. Reads fail while signed out; writes are then dropped.
 */
public final class Games {

    private Games() {
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context,
                                                           GoogleSignInAccount account) {
        return new LeaderboardsClient(context);
    }

    public static AchievementsClient getAchievementsClient(Context context,
                                                           GoogleSignInAccount account) {
        return new AchievementsClient(context);
    }

    static boolean signedIn() {
        return GoogleSignIn.getLastSignedInAccount(null) != null;
    }

    static <T> Task<T> notSignedIn() {
        return Task.forFailure(4, "Sign-in required");
    }
}
