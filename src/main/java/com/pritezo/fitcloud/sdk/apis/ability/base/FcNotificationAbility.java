package com.pritezo.fitcloud.sdk.apis.ability.base;

import com.pritezo.fitcloud.sdk.v2.model.config.FcNotificationConfig;
import com.pritezo.fitcloud.sdk.v2.model.message.FcAppType;
import com.pritezo.fitcloud.sdk.v2.model.message.FcTelephonyType;

import io.reactivex.rxjava3.core.Completable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ability for notification
 */
public interface FcNotificationAbility {

    /**
     * Is support send notification
     *
     * @param type notification flag, see {@link FcNotificationConfig.Flag}
     */
    boolean isSupportNotification(@FcNotificationConfig.Flag int type);

    /**
     * Send application message reminder(such as WeChat notice,QQ notice)
     *
     * @param type           {@link FcAppType} message type to sent,see [FcAppType].
     * @param title          notice title
     * @param content        notice content
     * @param uniqueSign     unique sign of this message (such as message id)
     */
    @NotNull Completable sendAppNotification(@FcAppType int type, @Nullable String title, @Nullable String content,
                                             @Nullable String uniqueSign);

    /**
     * Send telephony message
     *
     * @param type       {@link FcTelephonyType} message type to sent,see {@link FcTelephonyType}.
     * @param number     phone number
     * @param uniqueSign unique sign of this message, if you can't provide it, pass the phone number
     */
    @NotNull Completable sendTelephonyNotification(@FcTelephonyType int type, @NotNull String number, @Nullable String uniqueSign);
}
