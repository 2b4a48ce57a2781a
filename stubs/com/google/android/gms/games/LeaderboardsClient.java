/** Stand-in for Play Games v2's LeaderboardsClient (not served here): keeps the best score per leaderboard in memory. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    /** Action of the intent returned by {@link #getAllLeaderboardsIntent()}. */
    private static final String ACTION_SHOW_LEADERBOARDS = "stub.games.SHOW_LEADERBOARDS";

    private static final Map<String, Long> BEST_SCORES = new HashMap<>();

    LeaderboardsClient() {
    }

    /** Keeps the score if it beats the best one for that leaderboard. */
    public void submitScore(String leaderboardId, long score) {
        synchronized (BEST_SCORES) {
            Long best = BEST_SCORES.get(leaderboardId);
            if (best == null || score > best) {
                BEST_SCORES.put(leaderboardId, score);
            }
        }
    }

    /** An intent whose extras map each leaderboard id to its best score. */
    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
        synchronized (BEST_SCORES) {
            for (Map.Entry<String, Long> entry : BEST_SCORES.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue().longValue());
            }
        }
        return Tasks.forResult(intent);
    }
}
