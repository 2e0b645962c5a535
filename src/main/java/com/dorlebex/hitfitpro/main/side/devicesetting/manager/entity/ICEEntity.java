package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * The three "in case of emergency" numbers sent to the watch. Empty strings mean unset.
 */
public class ICEEntity implements Serializable {

    public String stringA = "";
    public String stringB = "";
    public String stringC = "";

    public String getStringA() {
        return stringA;
    }

    public void setStringA(String stringA) {
        this.stringA = stringA;
    }

    public String getStringB() {
        return stringB;
    }

    public void setStringB(String stringB) {
        this.stringB = stringB;
    }

    public String getStringC() {
        return stringC;
    }

    public void setStringC(String stringC) {
        this.stringC = stringC;
    }
}
