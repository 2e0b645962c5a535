/*
 * Holds every watch setting the app keeps for one device in a single Serializable object: plain
 * boolean and int flags plus nested per-feature entities. Most nested entities are public fields
 * that stay null until their getter first runs and creates a default instance, so callers that
 * need a non-null value should use the getters rather than the fields. The female care getter also
 * copies four values out of PrefsHelper into the new entity the first time, then resets those
 * keys. Setters replace values wholesale, and toString reads raw fields without creating anything.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.Serializable;

import app.util2.FormatUtils;

import constants.IntentKeys;

import app.prefs.PrefsHelper;

/**
 * Every field is public, so code can bypass the lazy getters and see null nested entities or write
 * values directly.
 */
public class DeviceSettingEntity implements Serializable {
    public DrinkEntity drinkEntity;
    public SedentaryEntity sedentaryEntity;
    /**
     * tempUnitF, UnitI and disconnectAlarm start false, while leftHand, heartRateOpen,
     * GestureControl and switchWatchAlarm start true.
     */
    public boolean tempUnitF;
    public boolean UnitI;
    public boolean leftHand = true;
    public boolean disconnectAlarm;
    public NoDisturbEntity disturbEntity;
    public boolean heartRateOpen = true;
    //Gesture control
    public boolean GestureControl = true;//default open
    public boolean switchWatchAlarm = true;
    /**
     * Start and end both default to 0, so the two bounds are equal until a setter changes one of
     * them.
     */
    public int GestureControlStart = 0;//Default start time：0:0
    public int GestureControlEnd = 0;
    /**
     * Has no initializer, so the mode starts at 0.
     */
    public int gestureControlMode;


    //notify
    public NotificationSwitchEntity notificationSwitchEntity;
    //Handwashing reminder
    public HandWashEntity handWashEntity;
    //ICE
    public ICEEntity iceEntity;
    //time display
    public TimeDisplayEntity timeDisplayEntity;
    //Child lock
    public ChildLockEntity childLockEntity;
    public ContactEntity contactEntity;
    //GameLock
    public GameLockEntity gameLockEntity;
    public FemaleCareEntity femaleCareEntity;

    /**
     * Creates no nested entities; each appears on the first call to its getter, except iceEntity,
     * which only setIceEntity fills.
     */
    public DeviceSettingEntity() {
    }

    /**
     * Creates a default ChildLockEntity on the first call and stores it in the field, so every
     * later call returns that same instance; the other lazy getters below follow the same pattern.
     */
    public ChildLockEntity getChildLockEntity() {
        if (childLockEntity == null) {
            childLockEntity = new ChildLockEntity();
        }
        return childLockEntity;
    }

    public ContactEntity getContactEntity() {
        if (contactEntity == null) {
            contactEntity = new ContactEntity();
        }
        return contactEntity;
    }

    public NoDisturbEntity getDisturbEntity() {
        if (disturbEntity == null) {
            disturbEntity = new NoDisturbEntity();
        }
        return disturbEntity;
    }

    public DrinkEntity getDrinkEntity() {
        if (drinkEntity == null) {
            drinkEntity = new DrinkEntity();
        }
        return drinkEntity;
    }

    public FemaleCareEntity getFemaleCareEntity() {
        // The copy from PrefsHelper runs only while the field is null; after setFemaleCareEntity
        // or an earlier call, stored values are not read.
        if (femaleCareEntity == null) {
            //Read the modified female care information
            femaleCareEntity = new FemaleCareEntity();
            // The four reads fall back to 0, 0, false and an empty string when nothing is stored
            // under their keys.
            int menstrualLength = PrefsHelper.getInt2(HitFitApplication.getInstance(), IntentKeys.MENSTRUAL_LENGTH, 0);
            int periodLength = PrefsHelper.getInt2(HitFitApplication.getInstance(), IntentKeys.PERIOD_LENGTH, 0);
            boolean open = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), IntentKeys.FEMALE_CARE_OPEN, false);
            String menstrualLast = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.MENSTRUAL_LAST, "");
            //When the value is not empty, set the value to femaleCareEntity
            if (menstrualLength != 0 && periodLength != 0 && !FormatUtils.isBlank(menstrualLast)) {
                femaleCareEntity.setMenstrualLast(menstrualLast);
                femaleCareEntity.setOpen(open);
                femaleCareEntity.setMenstrualLength(menstrualLength);
                femaleCareEntity.setPeriodLength(periodLength);
                //Revert to default value
                PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.MENSTRUAL_LENGTH, 0);
                PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.PERIOD_LENGTH, 0);
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), IntentKeys.FEMALE_CARE_OPEN, false);
                PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.MENSTRUAL_LAST, "");
            }
        }
        // Returns the new entity whether or not values were copied into it.
        return femaleCareEntity;
    }

    public GameLockEntity getGameLockEntity() {
        if (gameLockEntity == null) {
            gameLockEntity = new GameLockEntity();
        }
        return gameLockEntity;
    }

    public HandWashEntity getHandWashEntity() {
        if (handWashEntity == null) {
            handWashEntity = new HandWashEntity();
        }
        return handWashEntity;
    }

    public NotificationSwitchEntity getNotificationSwitchEntity() {
        if (notificationSwitchEntity == null) {
            notificationSwitchEntity = new NotificationSwitchEntity();
        }
        return notificationSwitchEntity;
    }

    public SedentaryEntity getSedentaryEntity() {
        if (sedentaryEntity == null) {
            sedentaryEntity = new SedentaryEntity();
        }
        return sedentaryEntity;
    }

    public TimeDisplayEntity getTimeDisplayEntity() {
        if (timeDisplayEntity == null) {
            timeDisplayEntity = new TimeDisplayEntity();
        }
        return timeDisplayEntity;
    }

    public int getGestureControlEnd() {
        return GestureControlEnd;
    }

    public int getGestureControlMode() {
        return gestureControlMode;
    }

    public int getGestureControlStart() {
        return GestureControlStart;
    }

    /**
     * Unlike the other entity getters, this one does not create a default and returns null until
     * setIceEntity has been called.
     */
    public ICEEntity getIceEntity() {
        return iceEntity;
    }

    public boolean isDisconnectAlarm() {
        return disconnectAlarm;
    }

    public boolean isGestureControl() {
        return GestureControl;
    }

    public boolean isHeartRateOpen() {
        return heartRateOpen;
    }

    public boolean isLeftHand() {
        return leftHand;
    }

    public boolean isSwitchWatchAlarm() {
        return switchWatchAlarm;
    }

    public boolean isTempUnitF() {
        return tempUnitF;
    }

    public boolean isUnitI() {
        return UnitI;
    }

    /**
     * Any setter here accepts null, in which case the matching lazy getter builds a fresh default
     * on its next call.
     */
    public void setChildLockEntity(ChildLockEntity childLockEntity) {
        this.childLockEntity = childLockEntity;
    }

    public void setContactEntity(ContactEntity contactEntity) {
        this.contactEntity = contactEntity;
    }

    public void setDisconnectAlarm(boolean disconnectAlarm) {
        this.disconnectAlarm = disconnectAlarm;
    }

    public void setDisturbEntity(NoDisturbEntity disturbEntity) {
        this.disturbEntity = disturbEntity;
    }

    public void setDrinkEntity(DrinkEntity drinkEntity) {
        this.drinkEntity = drinkEntity;
    }

    /**
     * Setting this field skips the PrefsHelper copy in getFemaleCareEntity, since that copy runs
     * only when the field is null.
     */
    public void setFemaleCareEntity(FemaleCareEntity femaleCareEntity) {
        this.femaleCareEntity = femaleCareEntity;
    }

    public void setGameLockEntity(GameLockEntity gameLockEntity) {
        this.gameLockEntity = gameLockEntity;
    }

    public void setGestureControl(boolean gestureControl) {
        GestureControl = gestureControl;
    }

    /**
     * No check ties end to start or limits either value to a range.
     */
    public void setGestureControlEnd(int gestureControlEnd) {
        GestureControlEnd = gestureControlEnd;
    }

    public void setGestureControlMode(int gestureControlMode) {
        this.gestureControlMode = gestureControlMode;
    }

    public void setGestureControlStart(int gestureControlStart) {
        GestureControlStart = gestureControlStart;
    }

    public void setHandWashEntity(HandWashEntity handWashEntity) {
        this.handWashEntity = handWashEntity;
    }

    public void setHeartRateOpen(boolean heartRateOpen) {
        this.heartRateOpen = heartRateOpen;
    }

    public void setIceEntity(ICEEntity iceEntity) {
        this.iceEntity = iceEntity;
    }

    public void setLeftHand(boolean leftHand) {
        this.leftHand = leftHand;
    }

    public void setNotificationSwitchEntity(NotificationSwitchEntity notificationSwitchEntity) {
        this.notificationSwitchEntity = notificationSwitchEntity;
    }

    public void setSedentaryEntity(SedentaryEntity sedentaryEntity) {
        this.sedentaryEntity = sedentaryEntity;
    }

    public void setSwitchWatchAlarm(boolean switchWatchAlarm) {
        this.switchWatchAlarm = switchWatchAlarm;
    }

    public void setTempUnitF(boolean tempUnitF) {
        this.tempUnitF = tempUnitF;
    }

    public void setTimeDisplayEntity(TimeDisplayEntity timeDisplayEntity) {
        this.timeDisplayEntity = timeDisplayEntity;
    }

    public void setUnitI(boolean unitI) {
        UnitI = unitI;
    }

    @Override
    public String toString() {
        // Reads fields directly, so unset nested entities print as null and no lazy creation
        // happens. It leaves out the gesture bounds and mode, iceEntity, timeDisplayEntity,
        // contactEntity, gameLockEntity and femaleCareEntity.
        return "DeviceSettingEntity{" +
                "drinkEntity=" + drinkEntity +
                ", sedentaryEntity=" + sedentaryEntity +
                ", tempUnitF=" + tempUnitF +
                ", UnitI=" + UnitI +
                ", leftHand=" + leftHand +
                ", disconnectAlarm=" + disconnectAlarm +
                ", disturbEntity=" + disturbEntity +
                ", heartRateOpen=" + heartRateOpen +
                ", GestureControl=" + GestureControl +
                ", switchWatchAlarm=" + switchWatchAlarm +
                ", notificationSwitchEntity=" + notificationSwitchEntity +
                ", handWashEntity=" + handWashEntity +
                ", childLockEntity=" + childLockEntity +
                '}';
    }
}
