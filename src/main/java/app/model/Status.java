/*
 * Plain data holder for an int level and an enabled flag; only enabled has a setter.
 */
package app.model;

public class Status {
    public int level;
    public boolean enabled;

    public int getLevel() {
        return level;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
