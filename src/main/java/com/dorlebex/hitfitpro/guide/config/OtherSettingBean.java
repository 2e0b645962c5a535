package com.dorlebex.hitfitpro.guide.config;

import java.io.Serializable;
import java.util.List;

/**
 * The "other" block of the theme configuration: the privacy policy url, the defaults for a new
 * user (metric unit, birth date in ms, weight, height) and the languages the build offers.
 */
public class OtherSettingBean implements Serializable {

    public String privacy;
    public int metric;
    public long birth;
    public float weight;
    public float height;
    public List<Integer> supportLangs;
    public int defaultLang;

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public int getMetric() {
        return metric;
    }

    public void setMetric(int metric) {
        this.metric = metric;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public List<Integer> getSupportLangs() {
        return supportLangs;
    }

    public void setSupportLangs(List<Integer> supportLangs) {
        this.supportLangs = supportLangs;
    }

    public int getDefaultLang() {
        return defaultLang;
    }

    public void setDefaultLang(int defaultLang) {
        this.defaultLang = defaultLang;
    }
}
