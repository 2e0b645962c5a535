/*
 * Holds a config entry's code, label, value and level, either set together by the four-argument
 * constructor or left at 0 and null by the empty one.
 */
package app.model.item;

public class ConfigItem {

    public int code;
    public String label;
    public String value;
    public int level;

    public ConfigItem() {
    }

    public ConfigItem(int code, String label, String value, int level) {
        this.code = code;
        this.label = label;
        this.value = value;
        this.level = level;
    }

    public String getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
