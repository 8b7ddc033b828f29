// Stand-in for the Play Games leaderboards client: keeps the local player's best score per board.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.StandInActivity;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.TreeMap;

/**
 * Boards are process-wide and hold only the local player's score. Every board counts higher as
 * better, so a submit keeps the maximum. A board nobody submitted to is empty. Time span and
 * collection are ignored.
 */
public class LeaderboardsClient {

    private static final Map<String, Long> BEST = new TreeMap<>();

    private final Context context;

    LeaderboardsClient(Context context) {
        this.context = context;
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(
            String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
        if (!Games.signedIn()) return Games.notSignedIn();
        LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(scoreOf(leaderboardId));
        return Task.forResult(new AnnotatedData<>(new LeaderboardScores(buffer)));
    }

    /** The AnnotatedData holds null while the board is empty. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
            String leaderboardId, int span, int collection) {
        if (!Games.signedIn()) return Games.notSignedIn();
        return Task.forResult(new AnnotatedData<>(scoreOf(leaderboardId)));
    }

    public void submitScore(String leaderboardId, long score) {
        if (!Games.signedIn()) return;
        synchronized (BEST) {
            BEST.merge(leaderboardId, score, Math::max);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (!Games.signedIn()) return Games.notSignedIn();
        LeaderboardScore best = scoreOf(leaderboardId);
        String text = "Clasificación " + leaderboardId + "\n\n"
                + (best == null ? "(vacía)" : Player.LOCAL.getDisplayName() + ": " + best.getRawScore());
        return Task.forResult(screen(StandInActivity.LEADERBOARD, text));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        if (!Games.signedIn()) return Games.notSignedIn();
        StringBuilder text = new StringBuilder("Clasificaciones de " + Player.LOCAL.getDisplayName());
        synchronized (BEST) {
            if (BEST.isEmpty()) text.append("\n\n(vacías)");
            for (Map.Entry<String, Long> e : BEST.entrySet()) {
                text.append("\n\n").append(e.getKey()).append(": ").append(e.getValue());
            }
        }
        return Task.forResult(screen(StandInActivity.ALL_LEADERBOARDS, text.toString()));
    }

    private Intent screen(String which, String text) {
        return new Intent(context, StandInActivity.class)
                .putExtra(StandInActivity.SCREEN, which)
                .putExtra(StandInActivity.TEXT, text);
    }

    private static LeaderboardScore scoreOf(String leaderboardId) {
        Long best;
        synchronized (BEST) {
            best = BEST.get(leaderboardId);
        }
        return best == null ? null : new LeaderboardScore(Player.LOCAL, best);
    }

    /** One page of a board: at most the local player's entry. */
    public static class LeaderboardScores {

        private final LeaderboardScoreBuffer scores;

        private LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        /** Nothing to free. */
        public void release() {
        }
    }
}
