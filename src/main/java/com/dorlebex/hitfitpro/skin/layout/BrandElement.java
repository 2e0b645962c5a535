package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

/**
 * Brand part of a skin: the ads it places (each ADConfig names its slot by funcId), the default
 * avatars for men and women, the avatar style (headStyle), and the images of the sync and loading
 * animations.
 */
public class BrandElement implements Serializable {

    public List<ADConfig> ad;
    public IconConfig maleHead;
    public IconConfig femaleHead;
    public int headStyle;
    public IconConfig syncAnimation;
    public IconConfig loadingGif;

    public List<ADConfig> getAd() {
        return ad;
    }

    public void setAd(List<ADConfig> ad) {
        this.ad = ad;
    }

    public IconConfig getMaleHead() {
        return maleHead;
    }

    public void setMaleHead(IconConfig maleHead) {
        this.maleHead = maleHead;
    }

    public IconConfig getFemaleHead() {
        return femaleHead;
    }

    public void setFemaleHead(IconConfig femaleHead) {
        this.femaleHead = femaleHead;
    }

    public int getHeadStyle() {
        return headStyle;
    }

    public void setHeadStyle(int headStyle) {
        this.headStyle = headStyle;
    }

    public IconConfig getSyncAnimation() {
        return syncAnimation;
    }

    public void setSyncAnimation(IconConfig syncAnimation) {
        this.syncAnimation = syncAnimation;
    }

    public IconConfig getLoadingGif() {
        return loadingGif;
    }

    public void setLoadingGif(IconConfig loadingGif) {
        this.loadingGif = loadingGif;
    }
}
