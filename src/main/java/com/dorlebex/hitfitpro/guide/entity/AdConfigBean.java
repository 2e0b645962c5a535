/*
 * Serializable holder for an ad's link, image and integer type, exposed both as public fields and
 * through plain getters and setters that store and return values with no checks.
 */
package com.dorlebex.hitfitpro.guide.entity;

import java.io.Serializable;

public class AdConfigBean implements Serializable {
    public String adLink;
    public String adImage;
    public int type;

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
