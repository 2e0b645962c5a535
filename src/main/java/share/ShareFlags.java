/*
 * Holds three process-wide boolean switches in a lazily created singleton. All three start false
 * until enableAll or the individual setters change them.
 */
package share;

public class ShareFlags {

    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;
    public static ShareFlags instance;

    public static ShareFlags getInstance() {
        // The instance is created on the first getInstance call and the same one is returned after
        // that.
        if (null == instance) {
            instance = new ShareFlags();
        }
        return instance;
    }

    public void enableAll() {
        flagOne = true;
        flagThree = true;
        flagTwo = true;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

}
