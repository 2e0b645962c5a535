/*
 * Serializable skin-wide settings: a name and its translations, a main color and a background
 * color, a named color map, a background, a font and a spacing value. The getters return the
 * stored objects themselves, so editing a returned map or BackgroundConfig changes this config.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.HashMap;

public class CommonConfig implements Serializable {
    //name的语言翻译
    public HashMap<String,String> nameTranslation;
    
    public String mainColor;

    /**
     * backgroundColor is a plain string kept separately from background, which has its own color
     * field. This class does not keep the two in step.
     */
    public String backgroundColor;

    public BackgroundConfig background;


    /**
     * Keys and values are arbitrary strings. Looking up a missing key in the returned HashMap
     * yields null.
     */
    public HashMap<String, String> colors;

    public String name;

    public FontConfig font;

    /**
     * This is 0 when it has not been set.
     */
    public int space;

    public BackgroundConfig getBackground() {
        return background;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public HashMap<String, String> getColors() {
        return colors;
    }


    public FontConfig getFont() {
        return font;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, String> getNameTranslation() {
        return nameTranslation;
    }

    public int getSpace() {
        return space;
    }

    public void setBackground(BackgroundConfig background) {
        this.background = background;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setColors(HashMap<String, String> colors) {
        this.colors = colors;
    }

    public void setFont(FontConfig font) {
        this.font = font;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameTranslation(HashMap<String, String> nameTranslation) {
        this.nameTranslation = nameTranslation;
    }

    public void setSpace(int space) {
        this.space = space;
    }
}
