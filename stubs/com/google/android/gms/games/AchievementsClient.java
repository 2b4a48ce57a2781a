/** Stand-in for Play Games v2's AchievementsClient (not served here): keeps achievement steps in memory. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    /** Action of the intent returned by {@link #getAchievementsIntent()}. */
    private static final String ACTION_SHOW_ACHIEVEMENTS = "stub.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Integer> STEPS = new HashMap<>();

    AchievementsClient() {
    }

    public void setSteps(String achievementId, int numSteps) {
        synchronized (STEPS) {
            STEPS.put(achievementId, numSteps);
        }
    }

    /** An intent whose extras map each achievement id to its steps. */
    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        synchronized (STEPS) {
            for (Map.Entry<String, Integer> entry : STEPS.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue().intValue());
            }
        }
        return Tasks.forResult(intent);
    }
}
