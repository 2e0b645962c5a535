/*
 * Carries one on/off flag per forwarded source (SMS, calls and each listed messaging or mail app),
 * plus closeAll and the otherApp text, as public fields with matching getters and setters. Every
 * flag starts false and otherApp starts null. Nothing here links closeAll to the other flags or
 * reads otherApp; the class only stores values for the Gson copy and prints them in toString.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * Which phone notifications are forwarded to the watch. The field names match NotificationSwitch,
 * into which BleController copies this entity by a Gson round trip. otherApp holds a JSON list of
 * further apps picked by the user.
 */
public class NotificationSwitchEntity implements Serializable {

    /**
     * Stored on its own; setting it leaves every per-app flag as it was.
     */
    public boolean closeAll;
    /**
     * Gson matches fields by name, so each name here must equal its NotificationSwitch counterpart
     * letter for letter, including capitals such as faceBook and spellings such as whatapp;
     * renaming one side alone silently drops that flag from the copy.
     */
    public boolean sms;
    public boolean call;
    public boolean faceBook;
    public boolean twitter;
    public boolean whatapp;
    public boolean wechat;
    public boolean qq;
    public boolean line;
    public boolean kakao;
    public boolean linkedin;
    public boolean instagram;
    public boolean skype;
    public boolean snapchat;
    public boolean telegram;
    public boolean viber;
    public boolean mail;
    public boolean messenger;
    public boolean gmail;
    public boolean pinterest;
    /**
     * Starts null, not an empty string; Gson by default leaves null fields out when serializing,
     * so the copied object keeps its own default for this field.
     */
    public String otherApp;

    /**
     * Getters return the stored field directly, so a value set through a setter shows at once in
     * both the getter and toString.
     */
    public boolean isCloseAll() {
        return closeAll;
    }

    public void setCloseAll(boolean closeAll) {
        this.closeAll = closeAll;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public boolean isFaceBook() {
        return faceBook;
    }

    public void setFaceBook(boolean faceBook) {
        this.faceBook = faceBook;
    }

    public boolean isTwitter() {
        return twitter;
    }

    public void setTwitter(boolean twitter) {
        this.twitter = twitter;
    }

    public boolean isWhatapp() {
        return whatapp;
    }

    public void setWhatapp(boolean whatapp) {
        this.whatapp = whatapp;
    }

    public boolean isWechat() {
        return wechat;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    public boolean isQq() {
        return qq;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }

    public boolean isKakao() {
        return kakao;
    }

    public void setKakao(boolean kakao) {
        this.kakao = kakao;
    }

    public boolean isLinkedin() {
        return linkedin;
    }

    public void setLinkedin(boolean linkedin) {
        this.linkedin = linkedin;
    }

    public boolean isInstagram() {
        return instagram;
    }

    public void setInstagram(boolean instagram) {
        this.instagram = instagram;
    }

    public boolean isSkype() {
        return skype;
    }

    public void setSkype(boolean skype) {
        this.skype = skype;
    }

    public boolean isSnapchat() {
        return snapchat;
    }

    public void setSnapchat(boolean snapchat) {
        this.snapchat = snapchat;
    }

    public boolean isTelegram() {
        return telegram;
    }

    public void setTelegram(boolean telegram) {
        this.telegram = telegram;
    }

    public boolean isViber() {
        return viber;
    }

    public void setViber(boolean viber) {
        this.viber = viber;
    }

    public boolean isMail() {
        return mail;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    public boolean isMessenger() {
        return messenger;
    }

    public void setMessenger(boolean messenger) {
        this.messenger = messenger;
    }

    public boolean isGmail() {
        return gmail;
    }

    public void setGmail(boolean gmail) {
        this.gmail = gmail;
    }

    public boolean isPinterest() {
        return pinterest;
    }

    public void setPinterest(boolean pinterest) {
        this.pinterest = pinterest;
    }

    public String getOtherApp() {
        return otherApp;
    }

    /**
     * Stores the text as given; it is not parsed or checked as JSON here, so a malformed list is
     * not caught by this class.
     */
    public void setOtherApp(String otherApp) {
        this.otherApp = otherApp;
    }

    /**
     * Lists all twenty-one fields in declaration order on one line; a null otherApp prints as the
     * word null.
     */
    @Override
    public String toString() {
        return "NotificationSwitchEntity{"
                + "closeAll=" + closeAll + ", "
                + "sms=" + sms + ", "
                + "call=" + call + ", "
                + "faceBook=" + faceBook + ", "
                + "twitter=" + twitter + ", "
                + "whatapp=" + whatapp + ", "
                + "wechat=" + wechat + ", "
                + "qq=" + qq + ", "
                + "line=" + line + ", "
                + "kakao=" + kakao + ", "
                + "linkedin=" + linkedin + ", "
                + "instagram=" + instagram + ", "
                + "skype=" + skype + ", "
                + "snapchat=" + snapchat + ", "
                + "telegram=" + telegram + ", "
                + "viber=" + viber + ", "
                + "mail=" + mail + ", "
                + "messenger=" + messenger + ", "
                + "gmail=" + gmail + ", "
                + "pinterest=" + pinterest + ", "
                + "otherApp=" + otherApp + "}";
    }
}
