/*
 * Serializable settings for one function entry, used as the element type of the lists in
 * TopConfig, MiddleConfig and BottomConfig. It groups a function id and type with color strings,
 * two backgrounds, a font list, icon and image lists, a tint color, a local path and two flags.
 * The getters and setters pass values through unchanged.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

public class FuncConfigEntity implements Serializable {
    public int funcId;
    public int type;
    public List<String> color;

    /**
     * background and background2 are independent fields, so setting one leaves the other as it
     * was, possibly null.
     */
    public BackgroundConfig background;
    public BackgroundConfig background2;

    /**
     * SkinSideEntity holds a single FontConfig and a single IconConfig, but this class keeps lists
     * of each. icon and image share the IconConfig element type.
     */
    public List<FontConfig> font;

    public boolean disShaw;

    public List<IconConfig> icon;

    public List<IconConfig> image;

    public String localPath;

    /**
     * This is a boolean here, while MiddleConfig.upperCase is an int, so the two cannot be copied
     * into each other without a conversion.
     */
    public boolean upperCase;

    public String tintColor;

    public BackgroundConfig getBackground() {
        return background;
    }

    public BackgroundConfig getBackground2() {
        return background2;
    }

    public List<String> getColor() {
        return color;
    }

    public List<FontConfig> getFont() {
        return font;
    }

    public int getFuncId() {
        return funcId;
    }

    public List<IconConfig> getIcon() {
        return icon;
    }

    public List<IconConfig> getImage() {
        return image;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getTintColor() {
        return tintColor;
    }

    public int getType() {
        return type;
    }

    public boolean isDisShaw() {
        return disShaw;
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setBackground(BackgroundConfig background) {
        this.background = background;
    }

    public void setBackground2(BackgroundConfig background2) {
        this.background2 = background2;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public void setDisShaw(boolean disShaw) {
        this.disShaw = disShaw;
    }

    public void setFont(List<FontConfig> font) {
        this.font = font;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public void setIcon(List<IconConfig> icon) {
        this.icon = icon;
    }

    public void setImage(List<IconConfig> image) {
        this.image = image;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
    }
}
