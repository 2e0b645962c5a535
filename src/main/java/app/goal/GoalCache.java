/*
 * Lazily created singleton holding the daily step, calorie and distance goals. Each getter reloads
 * the active goal from DataManager and overwrites its field. When no goal is active, it keeps the
 * last value, which starts as the defaults below.
 */
package app.goal;

import app.data.DataManager;
import com.dorlebex.hitfitpro.common.entity.Goal;

public class GoalCache {
    public static GoalCache instance;
    /**
     * These defaults are returned until an active goal is found.
     */
    public int stepGoal = 8000;
    public int kcalGoal = 250000;
    public int distanceGoal = 500000;

    public static GoalCache getInstance(){
        if (instance == null) {
            instance = new GoalCache();
        }
        return instance;
    }

    public int getKcalGoal() {
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal != null) {
            kcalGoal = goal.getDayKcals();
        }
        return kcalGoal;
    }

    public int getDistanceGoal() {
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal != null) {
            distanceGoal = goal.getDayDistance();
        }
        return distanceGoal;
    }

    public int getStepGoal() {
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal != null) {
            stepGoal = goal.getDayStep();
        }
        return stepGoal;
    }
}
