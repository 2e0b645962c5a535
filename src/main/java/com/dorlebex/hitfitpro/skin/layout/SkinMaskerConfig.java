/*
 * Serializable mask entry that pairs an IconConfig with a path string and an Android config
 * string. All three are public fields with plain getters and setters.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;

public class SkinMaskerConfig implements Serializable {

    /**
     * This is held as a raw string, and this class does not parse it.
     */
    public String androidConfig;

    public IconConfig icon;

    public String path;

    public String getAndroidConfig() {
        return androidConfig;
    }

    public IconConfig getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    public void setAndroidConfig(String androidConfig) {
        this.androidConfig = androidConfig;
    }

    public void setIcon(IconConfig icon) {
        this.icon = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
