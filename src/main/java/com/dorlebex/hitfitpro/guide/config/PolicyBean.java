package com.dorlebex.hitfitpro.guide.config;

import java.io.Serializable;

/**
 * A privacy policy version: its url and publication time. A user has agreed to the current policy
 * when a stored bean matches both.
 */
public class PolicyBean implements Serializable {

    public PolicyBean() {
    }

    public PolicyBean(String url, long time) {
        this.url = url;
        this.time = time;
    }

    public String url;
    public long time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
