package app.model;

/** One activity the user can mark as done before bed: its icon, its label and whether it is picked. */
public class BedTimeItem {

    public boolean selected;
    public int iconRes;
    public String text;

    public BedTimeItem(boolean selected, int iconRes, String text) {
        this.selected = selected;
        this.iconRes = iconRes;
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }
}
