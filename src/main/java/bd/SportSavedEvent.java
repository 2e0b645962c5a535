package bd;

/** Posted when a GPS workout has stopped; type 7 means it was saved under sportId. */
public class SportSavedEvent {

    public int type;
    public long sportId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSportId() {
        return sportId;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }
}
