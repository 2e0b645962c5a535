package app.contact;

/**
 * A contact sent to the watch's contact list: display name and phone number.
 */
public class ContactInfo {

    private String name;
    private String number;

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
        return "ContactInfo{" + name + ", " + number + "}";
    }
}
