/*
 * Plain holder of display strings for one sport entry: a type name, a title, and pre-formatted
 * pace, time and distance text. Every field is public and can be set directly or through the
 * setters.
 */
package app.leader;

/**
 * @ClassName: SportLabels
 */
public class SportLabels {
    /**
     * All five fields start as null until a setter or a direct assignment fills them.
     */
    public String typeName;
    public String title;
    public String paceText;
    public String timeText;
    public String distanceText;

    public String getPaceText() {
        return paceText;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setPaceText(String paceText) {
        this.paceText = paceText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * The distance text is written here or through the public field, and is read only through that
     * field.
     */
    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }
}
