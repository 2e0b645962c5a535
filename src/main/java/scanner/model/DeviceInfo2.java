/*
 * Mutable holder pairing a name with a description; both fields are public and start null.
 */
package scanner.model;

public class DeviceInfo2 {
    public String name, description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
