/*
 * Mutable record holding fourteen int metrics, a long timestamp and a title, all public, with a
 * getter and a setter for each. Setters store values as given, with no range or unit checks. Ints
 * that are never set stay 0, and the title stays null.
 */
package scanner.model;

public class WatchSummary {

    /**
     * Declared in one statement, so all fourteen share the int type and default to 0.
     */
    public int goal,
            type,
            duration,
            steps,
            minutes,
            elapsed,
            offset,
            pace,
            level,
            frames,
            sets,
            kcal,
            count,
            height;
    /**
     * The only long field, so its getter and setter keep values beyond int range.
     */
    public long timestamp;
    /**
     * The only reference field, so it is null until setTitle runs.
     */
    public String title;

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setElapsed(int elapsed) {
        this.elapsed = elapsed;
    }

    public int getSets() {
        return sets;
    }

    public int getFrames() {
        return frames;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public int getPace() {
        return pace;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public int getKcal() {
        return kcal;
    }

    public int getHeight() {
        return height;
    }

    public int getGoal() {
        return goal;
    }

    public int getDuration() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSteps() {
        return steps;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getElapsed() {
        return elapsed;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
