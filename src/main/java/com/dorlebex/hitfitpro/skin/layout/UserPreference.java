/*
 * Serializable set of user-chosen skin settings: a background with a separate backgroundFlag
 * string, a font, color strings, icon and layout style numbers, and side-bar entries with their
 * fonts. SkinEntity holds one of these, and values pass through the accessors unchanged.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

public class UserPreference implements Serializable {

    public int id;
    public BackgroundConfig background;

    /**
     * This flag is kept apart from background, and this class does not check that the two agree.
     */
    public String backgroundFlag;

    public FontConfig font;

    public List<String> color;

    /**
     * iconStyle and layoutStyle default to 0 when unset. This class does not define what their
     * other values mean.
     */
    public int iconStyle;

    public int layoutStyle;

    /**
     * sideBar and sideBarFont are separate lists, and nothing here pairs their entries by index or
     * by id.
     */
    public List<SkinSideEntity> sideBar;

    public List<SkinSideFontEntity> sideBarFont;

    public BackgroundConfig getBackground() {
        return background;
    }

    public String getBackgroundFlag() {
        return backgroundFlag;
    }

    public List<String> getColor() {
        return color;
    }

    public FontConfig getFont() {
        return font;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public int getId() {
        return id;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public List<SkinSideEntity> getSideBar() {
        return sideBar;
    }

    public List<SkinSideFontEntity> getSideBarFont() {
        return sideBarFont;
    }

    public void setBackground(BackgroundConfig background) {
        this.background = background;
    }

    public void setBackgroundFlag(String backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public void setFont(FontConfig font) {
        this.font = font;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setSideBar(List<SkinSideEntity> sideBar) {
        this.sideBar = sideBar;
    }

    public void setSideBarFont(List<SkinSideFontEntity> sideBarFont) {
        this.sideBarFont = sideBarFont;
    }
}
