package com.dorlebex.hitfitpro.dial.entity;

import java.io.Serializable;

/**
 * A colour in HSB form: h is the hue in degrees (0-360), s and b are saturation and brightness
 * between 0 and 1. The AI dial search sends these values.
 */
public class ColorEntity implements Serializable {

    public ColorEntity() {
    }

    public ColorEntity(float h, float s, float b) {
        this.h = h;
        this.s = s;
        this.b = b;
    }

    public float h;
    public float s;
    public float b;

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
    }

    public float getS() {
        return s;
    }

    public void setS(float s) {
        this.s = s;
    }

    public float getB() {
        return b;
    }

    public void setB(float b) {
        this.b = b;
    }
}
