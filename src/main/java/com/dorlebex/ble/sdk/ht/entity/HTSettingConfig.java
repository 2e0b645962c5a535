/*
 * Groups the drink, health, notification, function, sedentary and hand-washing configs plus
 * turnWristLighting behind getters and setters. Every nested config is a shared reference: setters
 * store the object passed in and getters hand back that same object. Changing a nested config
 * afterwards therefore changes this settings object too.
 */
package com.dorlebex.ble.sdk.ht.entity;

/**
 * Every setting read back from the watch in one object. The do-not-disturb period (on/off,
 * start, end) uses the same shape as the health config and stays null until one is set.
 */
public class HTSettingConfig {
    /**
     * Each nested config is null until its setter runs, so callers must check before reading its
     * fields.
     */
    private HTDrinkConfig drinkConfig;
    private HTHealthConfig healthConfig;
    private HTNotificationConfig notificationConfig;
    private HTFunConfig functionConfig;
    private HTSedentaryConfig sedentaryConfig;
    private HTHandWashingConfig handWashingConfig;
    /**
     * A plain boolean that stays false until it is set.
     */
    private boolean turnWristLighting;
    /**
     * Typed as HTHealthConfig, so its enable, start, end and interval fields carry the period,
     * with start and end in minutes since midnight.
     */
    private HTHealthConfig notDisturbConfig;

    public HTDrinkConfig getDrinkConfig() {
        return drinkConfig;
    }

    public void setDrinkConfig(HTDrinkConfig drinkConfig) {
        this.drinkConfig = drinkConfig;
    }

    public HTHealthConfig getHealthConfig() {
        return healthConfig;
    }

    public void setHealthConfig(HTHealthConfig healthConfig) {
        this.healthConfig = healthConfig;
    }

    public HTNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public void setNotificationConfig(HTNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public HTFunConfig getFunctionConfig() {
        return functionConfig;
    }

    public void setFunctionConfig(HTFunConfig functionConfig) {
        this.functionConfig = functionConfig;
    }

    public HTSedentaryConfig getSedentaryConfig() {
        return sedentaryConfig;
    }

    public void setSedentaryConfig(HTSedentaryConfig sedentaryConfig) {
        this.sedentaryConfig = sedentaryConfig;
    }

    public HTHandWashingConfig getHandWashingConfig() {
        return handWashingConfig;
    }

    public void setHandWashingConfig(HTHandWashingConfig handWashingConfig) {
        this.handWashingConfig = handWashingConfig;
    }

    public boolean isTurnWristLighting() {
        return turnWristLighting;
    }

    public void setTurnWristLighting(boolean turnWristLighting) {
        this.turnWristLighting = turnWristLighting;
    }

    public HTHealthConfig getNotDisturbConfig() {
        return notDisturbConfig;
    }

    public void setNotDisturbConfig(HTHealthConfig notDisturbConfig) {
        this.notDisturbConfig = notDisturbConfig;
    }

    @Override
    public String toString() {
        // Each nested config prints through its own toString, and one that was never set prints as
        // "null".
        return "HTSettingConfig{drink=" + drinkConfig + ", health=" + healthConfig + ", notification=" + notificationConfig
                + ", function=" + functionConfig + ", sedentary=" + sedentaryConfig + ", handWashing=" + handWashingConfig
                + ", turnWristLighting=" + turnWristLighting + "}";
    }
}
