/*
 * Serializable holder for app-level configuration: Google and Facebook sign-in flags, a contact
 * email, whether the start page is a GIF, watch and theme lists, and sidebar and other settings.
 * It does no validation, and anything not set stays null or false.
 */
package com.dorlebex.hitfitpro.guide.config;

import com.dorlebex.hitfitpro.skin.AutoSkinConfig;
import com.dorlebex.http.utils.ble.entity.SideBarBean;
import com.dorlebex.http.utils.ble.entity.WatchConfig;

import java.io.Serializable;
import java.util.List;

public class ThirdConfig implements Serializable {

    private boolean hasGoogle;
    private boolean hasFacebook;
    private String email;
    private boolean startPageIsGif;

    /**
     * Public, but it also has a getter and setter. Callers may use either, and the list is null
     * until assigned.
     */
    public List<WatchConfig> config;

    public List<AutoSkinConfig> themeListConfig;

    private SideBarBean sideBar;

    private OtherSettingBean other;

    public ThirdConfig() {
    }

    /**
     * Sets only the two sign-in flags; the other fields keep their defaults of null or false.
     */
    public ThirdConfig(boolean hasGoogle, boolean hasFacebook) {
        this.hasGoogle = hasGoogle;
        this.hasFacebook = hasFacebook;
    }

    public List<WatchConfig> getConfig() {
        return config;
    }

    public String getEmail() {
        return email;
    }

    public OtherSettingBean getOther() {
        return other;
    }

    public SideBarBean getSideBar() {
        return sideBar;
    }

    public List<AutoSkinConfig> getThemeListConfig() {
        return themeListConfig;
    }

    /**
     * True only when both Facebook and Google are enabled; either one alone gives false.
     */
    public boolean hasThird() {
        return hasFacebook && hasGoogle;
    }

    public boolean isHasFacebook() {
        return hasFacebook;
    }

    public boolean isHasGoogle() {
        return hasGoogle;
    }

    public boolean isStartPageIsGif() {
        return startPageIsGif;
    }

    public void setConfig(List<WatchConfig> config) {
        this.config = config;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasFacebook(boolean hasFacebook) {
        this.hasFacebook = hasFacebook;
    }

    public void setHasGoogle(boolean hasGoogle) {
        this.hasGoogle = hasGoogle;
    }

    public void setOther(OtherSettingBean other) {
        this.other = other;
    }

    public void setSideBar(SideBarBean sideBar) {
        this.sideBar = sideBar;
    }

    public void setStartPageIsGif(boolean startPageIsGif) {
        this.startPageIsGif = startPageIsGif;
    }

    public void setThemeListConfig(List<AutoSkinConfig> themeListConfig) {
        this.themeListConfig = themeListConfig;
    }
}
