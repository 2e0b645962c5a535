/*
 * Serializable side-bar entry with an id, a type, color strings, a background, one font and one
 * icon. UserPreference keeps a list of these.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

public class SkinSideEntity implements Serializable {

    public int id;
    public int type;
    public List<String> color;

    public BackgroundConfig background;

    /**
     * font and icon are single objects here, where FuncConfigEntity uses lists, so each side-bar
     * entry carries at most one of each, and either may be null.
     */
    public FontConfig font;

    public IconConfig icon;

    public BackgroundConfig getBackground() {
        return background;
    }

    public List<String> getColor() {
        return color;
    }

    public FontConfig getFont() {
        return font;
    }

    public IconConfig getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setBackground(BackgroundConfig background) {
        this.background = background;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public void setFont(FontConfig font) {
        this.font = font;
    }

    public void setIcon(IconConfig icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
