/*
 * Wraps one mutable boolean so code can share and change it by reference.
 */
package flags;

/**
 * 简单标志位的持有者。
 */
public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
