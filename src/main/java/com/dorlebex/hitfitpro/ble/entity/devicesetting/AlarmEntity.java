package com.dorlebex.hitfitpro.ble.entity.devicesetting;

import java.io.Serializable;

/**
 * Module config of the watch's alarm/schedule editor: which parts (icon, label, repeat days) the
 * watch supports and the editor shows.
 */
public class AlarmEntity implements Serializable {

    public boolean icon;
    public boolean label;
    public boolean repeat;

    public boolean isIcon() {
        return icon;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }

    public boolean isLabel() {
        return label;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
