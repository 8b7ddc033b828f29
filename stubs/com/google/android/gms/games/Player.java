// Stand-in for the Play Games player: the one local player of the stand-ins.
package com.google.android.gms.games;

public class Player {

    static final Player LOCAL = new Player("jugador_local", "Jugador");

    private final String playerId;
    private final String displayName;

    private Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
