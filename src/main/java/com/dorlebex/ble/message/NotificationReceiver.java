/*
 * Decides, for each posted notification, whether it goes to the watch and with which type. It
 * reads the saved NotificationSwitch and returns null, which drops the notification, when none is
 * saved or closeAll is on. Otherwise it maps the posting package to an FcNotificationType, but
 * only if that app's switch is on. The package-name constants are not declared here, so they come
 * from the SDK base class.
 */
package com.dorlebex.ble.message;

import android.content.Context;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;

import com.dorlebex.ble.entity.cmd.NotificationSwitch;
import com.pritezo.fitcloud.sdk.v2.FcSDK;
import com.pritezo.fitcloud.sdk.v2.model.message.FcNotificationType;
import com.pritezo.fitcloud.sdk.v2.utils.notification.AbsNotificationListenerService;

import account.AccountManager;
import app.util.PreferenceStore;

/**
 * The app's notification listener: forwards notifications of the apps the user switched on in
 * the message-push settings (stored under KEY_NOTIFICATION) to the watch, with the watch's
 * notification type of each app. Everything else, and everything while "close all" is on, is
 * dropped.
 */
public class NotificationReceiver extends AbsNotificationListenerService {

    @Override
    public FcSDK getFcSDK(Context context) {
        // The SDK instance comes from the shared AccountManager rather than being built here.
        return AccountManager.getInstance().getSdk();
    }

    @Override
    public Integer getNotificationType(Context context, StatusBarNotification sbn) {
        // Read fresh on each notification, so a saved change to the switches applies to the next
        // notification without restarting the service.
        Object stored = PreferenceStore.getObject(context, AccountManager.KEY_NOTIFICATION);
        // Also catches null, so before any settings are saved every notification is dropped.
        if (!(stored instanceof NotificationSwitch)) {
            return null;
        }
        NotificationSwitch sw = (NotificationSwitch) stored;
        if (sw.isCloseAll()) {
            return null;
        }
        String pkg = sbn.getPackageName();
        // This can be null when no default SMS app is set; pkg.equals(null) is then just false.
        String smsPackage = Telephony.Sms.getDefaultSmsPackage(context);
        // Matches both the fixed SMS constant and whatever app is the default, so texts from a
        // third-party SMS app set as default also count as SMS.
        if (PACKAGE_SMS.equals(pkg) || pkg.equals(smsPackage)) {
            return sw.isSms() ? FcNotificationType.SMS : null;
        }
        switch (pkg) {
            case PACKAGE_QQ:
                return sw.isQq() ? FcNotificationType.QQ : null;
            case PACKAGE_WECHAT:
                return sw.isWechat() ? FcNotificationType.WECHAT : null;
            case PACKAGE_FACEBOOK:
                return sw.isFaceBook() ? FcNotificationType.FACEBOOK : null;
            case PACKAGE_TWITTER:
                return sw.isTwitter() ? FcNotificationType.TWITTER : null;
            case PACKAGE_LINKEDIN:
                return sw.isLinkedin() ? FcNotificationType.LINKEDIN : null;
            case PACKAGE_INSTAGRAM:
                return sw.isInstagram() ? FcNotificationType.INSTAGRAM : null;
            case PACKAGE_PINTEREST:
                return sw.isPinterest() ? FcNotificationType.PINTEREST : null;
            // Two package names share the WhatsApp switch; the same pattern covers Skype and email
            // below.
            case PACKAGE_WHATS_APP:
            case PACKAGE_WHATS_APP_EXTRA:
                return sw.isWhatapp() ? FcNotificationType.WHATSAPP : null;
            case PACKAGE_LINE:
                return sw.isLine() ? FcNotificationType.LINE : null;
            case PACKAGE_FACEBOOK_MESSENGER:
                return sw.isMessenger() ? FcNotificationType.FACEBOOK_MESSENGER : null;
            case PACKAGE_KAKAO:
                return sw.isKakao() ? FcNotificationType.KAKAO : null;
            case PACKAGE_SKYPE:
            case PACKAGE_SKYPE_EXTRA:
                return sw.isSkype() ? FcNotificationType.SKYPE : null;
            case PACKAGE_TELEGRAM:
                return sw.isTelegram() ? FcNotificationType.TELEGRAM : null;
            case PACKAGE_VIBER:
                return sw.isViber() ? FcNotificationType.VIBER : null;
            // Snapchat is sent with the generic OTHERS type rather than a type of its own.
            case PACKAGE_SNAPCHAT:
                return sw.isSnapchat() ? FcNotificationType.OTHERS : null;
            // Both packages here follow the gmail switch, while the one below follows outlook; all
            // three are sent as EMAIL.
            case PACKAGE_EMAIL_1:
            case PACKAGE_EMAIL_19:
                return sw.isGmail() ? FcNotificationType.EMAIL : null;
            case PACKAGE_EMAIL_6:
                return sw.isOutlook() ? FcNotificationType.EMAIL : null;
            // Any unlisted package is dropped, whatever the switches say.
            default:
                return null;
        }
    }
}
