package com.dorlebex.http.utils.dial.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of an AI dial configuration: its colour layers, each with a picture colour (pc) and a watch colour (wc).
 */
public class AiConfig implements Serializable {

    public List<Color> color;

    public List<Color> getColor() {
        return color;
    }

    public void setColor(List<Color> color) {
        this.color = color;
    }

    public static class Color implements Serializable {

        public String pc;
        public String wc;

        public String getPc() {
            return pc;
        }

        public void setPc(String pc) {
            this.pc = pc;
        }

        public String getWc() {
            return wc;
        }

        public void setWc(String wc) {
            this.wc = wc;
        }
    }
}
