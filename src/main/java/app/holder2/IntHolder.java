/*
 * Mutable box for one int, readable through getValue or the public field.
 */
package app.holder2;

public class IntHolder {
        public int value;

        public IntHolder(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
