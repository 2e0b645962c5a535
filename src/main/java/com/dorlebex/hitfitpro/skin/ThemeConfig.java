/*
 * Serializable description of one app theme. It holds the theme's identity, name, image path and
 * image, its text and background colors, a list of integer colors, and flags for automatic,
 * other-theme and background choices. Values are set through the six-argument constructor or the
 * setters and read back unchanged by the getters. No method derives or checks anything.
 */
package com.dorlebex.hitfitpro.skin;

import java.io.Serializable;
import java.util.List;

public class ThemeConfig implements Serializable {
    private String themeId;
    private String themeName; //主题名字
    private String themePath; //主题图片的path
    private String themeImage; // 主题图片
    private String themeTextColor; //主题bg上的文字颜色
    private String themeBgColor; //主题背景颜色
    /**
     * This field is public and is also exposed as isAuto() and setAuto(), so it can be read or
     * written either way with the same effect.
     */
    public boolean isAuto;

    /**
     * This field is public, like isAuto and noBgDrawable. The remaining fields are private and
     * reachable only through their accessors.
     */
    public String localPath;

    /**
     * The list is stored and returned by reference, so changes a caller makes through
     * getHomeComponentBgColor affect this config.
     */
    private List<Integer> homeComponentBgColor; //首页widget背景的渐变颜色

    /**
     * This is 0 unless setOtherThemeId is called, because neither constructor assigns it.
     */
    private int otherThemeId;

    private boolean otherTheme;

    private String themeBgPath;

    public boolean noBgDrawable;

    private boolean hasBgColor;

    private boolean hasBgDrawable;

    /**
     * Leaves every field at its default: the strings and the list null, the booleans false and
     * otherThemeId 0.
     */
    public ThemeConfig() {
    }

    /**
     * The argument order differs from the field order: path comes before name, and background
     * color comes before text color. Because all five are Strings, swapping them still compiles
     * and silently stores values in the wrong fields. Image, background path, local path and all
     * flags stay at their defaults.
     */
    public ThemeConfig(String themeId, String themePath, String themeName, String themeBgColor, String themeTextColor, List<Integer> homeComponentBgColor) {
        this.themeId = themeId;
        this.themePath = themePath;
        this.themeName = themeName;
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
        this.homeComponentBgColor = homeComponentBgColor;
    }

    public List<Integer> getHomeComponentBgColor() {
        return homeComponentBgColor;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getOtherThemeId() {
        return otherThemeId;
    }

    public String getThemeBgColor() {
        return themeBgColor;
    }

    public String getThemeBgPath() {
        return themeBgPath;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getThemeImage() {
        return themeImage;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemePath() {
        return themePath;
    }

    public String getThemeTextColor() {
        return themeTextColor;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public boolean isHasBgColor() {
        return hasBgColor;
    }

    public boolean isHasBgDrawable() {
        return hasBgDrawable;
    }

    public boolean isNoBgDrawable() {
        return noBgDrawable;
    }

    public boolean isOtherTheme() {
        return otherTheme;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setHasBgColor(boolean hasBgColor) {
        this.hasBgColor = hasBgColor;
    }

    public void setHasBgDrawable(boolean hasBgDrawable) {
        this.hasBgDrawable = hasBgDrawable;
    }

    public void setHomeComponentBgColor(List<Integer> homeComponentBgColor) {
        this.homeComponentBgColor = homeComponentBgColor;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setNoBgDrawable(boolean noBgDrawable) {
        this.noBgDrawable = noBgDrawable;
    }

    public void setOtherTheme(boolean otherTheme) {
        this.otherTheme = otherTheme;
    }

    public void setOtherThemeId(int otherThemeId) {
        this.otherThemeId = otherThemeId;
    }

    public void setThemeBgColor(String themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    public void setThemeBgPath(String themeBgPath) {
        this.themeBgPath = themeBgPath;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setThemeImage(String themeImage) {
        this.themeImage = themeImage;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public void setThemeTextColor(String themeTextColor) {
        this.themeTextColor = themeTextColor;
    }
}
