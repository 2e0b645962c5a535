/*
 * Holds one boolean per app that may push to the watch, all false on a new instance, so an
 * unchanged config lets nothing through. NotificationReceiver reads these through the
 * NotificationSwitch subclass and maps each posting package to one switch, and a few switches
 * cover more than one package. This class and its subclass both print the switches through
 * switchesString, so a new switch only needs adding there once.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** Which apps may push notifications to the watch. */
public class HTNotificationConfig {
    /**
     * This is the only switch that the package mapping in NotificationReceiver does not consult.
     */
    private boolean call;
    /**
     * Covers the fixed SMS package and also whatever app is the default SMS app.
     */
    private boolean sms;
    private boolean qq;
    private boolean wechat;
    private boolean faceBook;
    private boolean twitter;
    private boolean linkedin;
    private boolean instagram;
    private boolean pinterest;
    /**
     * Gates both WhatsApp package names in NotificationReceiver.
     */
    private boolean whatapp;
    private boolean line;
    /**
     * Maps to the FACEBOOK_MESSENGER type, apart from faceBook, which maps to FACEBOOK.
     */
    private boolean messenger;
    private boolean kakao;
    /**
     * Gates two Skype package names.
     */
    private boolean skype;
    private boolean telegram;
    private boolean viber;
    /**
     * When this is on, Snapchat notifications pass with the generic OTHERS type.
     */
    private boolean snapchat;
    /**
     * Gates two of the email packages; both are sent as EMAIL.
     */
    private boolean gmail;
    /**
     * Gates a third email package, which is also sent as EMAIL.
     */
    private boolean outlook;

    public HTNotificationConfig() {
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isQq() {
        return qq;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public boolean isWechat() {
        return wechat;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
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

    public boolean isPinterest() {
        return pinterest;
    }

    public void setPinterest(boolean pinterest) {
        this.pinterest = pinterest;
    }

    public boolean isWhatapp() {
        return whatapp;
    }

    public void setWhatapp(boolean whatapp) {
        this.whatapp = whatapp;
    }

    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }

    public boolean isMessenger() {
        return messenger;
    }

    public void setMessenger(boolean messenger) {
        this.messenger = messenger;
    }

    public boolean isKakao() {
        return kakao;
    }

    public void setKakao(boolean kakao) {
        this.kakao = kakao;
    }

    public boolean isSkype() {
        return skype;
    }

    public void setSkype(boolean skype) {
        this.skype = skype;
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

    public boolean isSnapchat() {
        return snapchat;
    }

    public void setSnapchat(boolean snapchat) {
        this.snapchat = snapchat;
    }

    public boolean isGmail() {
        return gmail;
    }

    public void setGmail(boolean gmail) {
        this.gmail = gmail;
    }

    public boolean isOutlook() {
        return outlook;
    }

    public void setOutlook(boolean outlook) {
        this.outlook = outlook;
    }

    @Override
    public String toString() {
        return "HTNotificationConfig{" + switchesString() + "}";
    }

    /** The per-app switches as "call=.., sms=.., ..., outlook=..", for the toString of this class and its subclass. */
    protected String switchesString() {
        // Field order here decides the printed order; a field left out of this string is missing
        // from both toString results.
        return "call=" + call + ", sms=" + sms + ", qq=" + qq + ", wechat=" + wechat + ", faceBook=" + faceBook + ", twitter=" + twitter + ", linkedin=" + linkedin + ", instagram=" + instagram + ", pinterest=" + pinterest + ", whatapp=" + whatapp + ", line=" + line + ", messenger=" + messenger + ", kakao=" + kakao + ", skype=" + skype + ", telegram=" + telegram + ", viber=" + viber + ", snapchat=" + snapchat + ", gmail=" + gmail + ", outlook=" + outlook;
    }
}
