/*
 * Serializable side-bar font entry holding an id, color strings and one FontConfig. It has the
 * fields of SkinSideEntity minus type, background and icon, and UserPreference keeps a list of
 * these.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

public class SkinSideFontEntity implements Serializable {

    public int id;

    public List<String> color;

    public FontConfig font;


    public List<String> getColor() {
        return color;
    }

    public FontConfig getFont() {
        return font;
    }

    public int getId() {
        return id;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public void setFont(FontConfig font) {
        this.font = font;
    }

    public void setId(int id) {
        this.id = id;
    }
}
