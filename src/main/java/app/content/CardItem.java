/*
 * Mutable holder for a selectable card with an id, name, subtitle, icon and selection flag; the
 * fields are public and are also exposed through accessors.
 */
package app.content;

import android.graphics.drawable.Drawable;

public class CardItem {

    public int id;
    public String name;
    public String subtitle;
    public Drawable icon;
    public boolean selected;

    public Drawable getIcon() {

        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Leaves id at 0, selected false and the object fields null.
     */
    public CardItem() {
    }

    /**
     * id has no setter, so apart from direct field access this constructor is where it is set;
     * subtitle and icon stay null.
     */
    public CardItem(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

}
