/*
 * Plain holder for five two-way function choices, each stored as a boolean with a no-arg
 * constructor and setters; a new instance has all five set to false.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** Function switches: wear hand, strengthened measuring, 12/24 h, length and temperature units. */
public class HTFunConfig {
    private boolean rightHand;
    private boolean strengthenTest;
    /**
     * One boolean picks between the 12 h and 24 h clock; which of the two true means is decided by
     * the code that reads and writes it, and the same holds for the two unit flags below.
     */
    private boolean hourStyle;
    private boolean lengthUnit;
    private boolean temperatureUnit;

    public HTFunConfig() {
    }

    public boolean isRightHand() {
        return rightHand;
    }

    public void setRightHand(boolean rightHand) {
        this.rightHand = rightHand;
    }

    public boolean isStrengthenTest() {
        return strengthenTest;
    }

    public void setStrengthenTest(boolean strengthenTest) {
        this.strengthenTest = strengthenTest;
    }

    public boolean isHourStyle() {
        return hourStyle;
    }

    public void setHourStyle(boolean hourStyle) {
        this.hourStyle = hourStyle;
    }

    public boolean isLengthUnit() {
        return lengthUnit;
    }

    public void setLengthUnit(boolean lengthUnit) {
        this.lengthUnit = lengthUnit;
    }

    public boolean isTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(boolean temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    @Override
    public String toString() {
        return "HTFunConfig{rightHand=" + rightHand + ", strengthenTest=" + strengthenTest + ", hourStyle=" + hourStyle + ", lengthUnit=" + lengthUnit + ", temperatureUnit=" + temperatureUnit + "}";
    }
}
