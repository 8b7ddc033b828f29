// Stand-in for the Play Games players client: gives the local player while signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        if (!Games.signedIn()) return Games.notSignedIn();
        return Task.forResult(Player.LOCAL);
    }
}
