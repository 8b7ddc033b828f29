// Stand-in for the Play Games leaderboard page: no entry or one entry.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer {

    private final LeaderboardScore score;

    /** Empty when score is null. */
    public LeaderboardScoreBuffer(LeaderboardScore score) {
        this.score = score;
    }

    public int getCount() {
        return score == null ? 0 : 1;
    }

    public LeaderboardScore get(int index) {
        if (index != 0 || score == null) throw new IndexOutOfBoundsException("index " + index);
        return score;
    }
}
