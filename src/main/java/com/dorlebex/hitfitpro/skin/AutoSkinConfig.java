package com.dorlebex.hitfitpro.skin;

import java.io.Serializable;

/**
 * One theme of the theme list in the app's configuration: its id and type, the zip it comes in
 * (a path under the assets for built-in themes) with the zip's MD5, which also names the folder it
 * unpacks to, and its order (sn, 0 for themes that are not listed).
 */
public class AutoSkinConfig implements Serializable {

    public int themeId;
    public int themeType;
    public String skinZip;
    public String zipMd5;
    public int sn;
    public boolean builtIn;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public String getSkinZip() {
        return skinZip;
    }

    public void setSkinZip(String skinZip) {
        this.skinZip = skinZip;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }
}
