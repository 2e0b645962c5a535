package com.pritezo.fitcloud.sdk.v2.features;

import com.pritezo.fitcloud.sdk.v2.model.message.FcMessageInfo;
import com.pritezo.fitcloud.sdk.v2.model.message.FcMusicState;
import com.pritezo.fitcloud.sdk.v2.model.message.FcNotificationType;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Find-device and find-phone each come as a start and stop pair; the stop calls are separate
 * Completables, not disposal of the start.
 */
public interface FcMessageFeature {

    @NotNull
    Observable<FcMessageInfo> observerMessage();

    @NotNull
    Completable findDevice();

    @NotNull
    Completable stopFindDevice();

    /**
     * Pairs with stopFindPhone.
     */
    @NotNull
    Completable replayFindPhone();

    @NotNull
    Completable stopFindPhone();

    /**
     * title and body may be null; type must be an FcNotificationType value.
     */
    @NotNull
    Completable sendNotification(@FcNotificationType int type,
                                 @Nullable String title,
                                 @Nullable String body);

    /**
     * sms hang up replay
     */
    @NotNull
    Completable replayHangUpSms(boolean hangUp);

    /**
     * Notify the device to enter or leave the camera page
     */
    @NotNull
    Completable setCameraStatus(boolean enter);

    /**
     * Set music state
     *
     * @param state music state, see {@link FcMusicState}
     * @param flag  music flag
     * @param sound volume
     */
    @NotNull
    Completable setMusicState(@FcMusicState int state, long flag, float sound);

    /**
     * set music info
     *
     * @param singer current music singer name
     * @param name   current music name
     * @param flag   music flag
     */
    @NotNull
    Completable setMusicInfo(@NotNull String singer, @NotNull String name, long flag);
}
