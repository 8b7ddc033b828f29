// Stand-in for the Play Games achievements client: keeps unlocks and steps for the local player.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.StandInActivity;
import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Process-wide; calls may come from any thread. Steps only grow. */
public class AchievementsClient {

    private static final Object LOCK = new Object();
    /**
     * Kept in memory only, so unlocks and steps vanish when the process ends, unlike the library,
     * which stores them with the player's account.
     */
    private static final Set<String> UNLOCKED = new TreeSet<>();
    private static final Map<String, Integer> STEPS = new TreeMap<>();

    private final Context context;

    AchievementsClient(Context context) {
        this.context = context;
    }

    /**
     * Returns nothing here, unlike the library's Task<Void>; while signed out the unlock is
     * dropped.
     */
    public void unlockImmediate(String achievementId) {
        if (!Games.signedIn()) return;
        synchronized (LOCK) {
            UNLOCKED.add(achievementId);
        }
    }

    public void setStepsImmediate(String achievementId, int steps) {
        if (!Games.signedIn()) return;
        synchronized (LOCK) {
            STEPS.merge(achievementId, steps, Math::max);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        if (!Games.signedIn()) return Games.notSignedIn();
        StringBuilder text = new StringBuilder("Logros de " + Player.LOCAL.getDisplayName());
        synchronized (LOCK) {
            if (UNLOCKED.isEmpty() && STEPS.isEmpty()) text.append("\n\n(ninguno)");
            for (String id : UNLOCKED) {
                text.append("\n\n").append(id).append(": desbloqueado");
            }
            for (Map.Entry<String, Integer> e : STEPS.entrySet()) {
                text.append("\n\n").append(e.getKey()).append(": ").append(e.getValue()).append(" pasos");
            }
        }
        Intent intent = new Intent(context, StandInActivity.class)
                .putExtra(StandInActivity.SCREEN, StandInActivity.ACHIEVEMENTS)
                .putExtra(StandInActivity.TEXT, text.toString());
        return Task.forResult(intent);
    }
}
