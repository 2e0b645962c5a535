/*
 * Mutable holder: the no-argument constructor and the setters let it be built empty and filled one
 * field at a time. Neither field is checked, so either may be null.
 */
package entity;

/** A contact the user picked for the watch: display name and phone number. */
public class ContactItem {
    private String name;
    private String number;

    public ContactItem() {
    }

    public ContactItem(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "ContactItem{name=" + name + ", number=" + number + "}";
    }
}
