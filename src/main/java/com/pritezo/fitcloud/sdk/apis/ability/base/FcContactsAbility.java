package com.pritezo.fitcloud.sdk.apis.ability.base;

import com.pritezo.fitcloud.sdk.v2.model.settings.FcContacts;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContactsEmergency;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcIndexProgress;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ability for contacts. Both setters take the full contact list; setContactsProgress also reports
 * progress as FcIndexProgress.
 */
public interface FcContactsAbility {

    /**
     * Upper bound on contacts, as reported by the implementation.
     */
    int getContactsMaxNumber();

    @NotNull Single<List<FcContacts>> requestContacts();

    /**
     * Set contacts and observe the progress as [FcIndexProgress]
     *
     * @param contacts all contact information to set
     */
    @NotNull Observable<FcIndexProgress> setContactsProgress(@Nullable List<FcContacts> contacts);

    /**
     * Set contacts
     *
     * @param contacts all contact information to set
     */
    @NotNull Completable setContacts(@Nullable List<FcContacts> contacts);

    @NotNull Single<FcContactsEmergency> requestContactsEmergency();

    /**
     * Emergency contact settings are read and written separately from the main list.
     */
    @NotNull Completable setContactsEmergency(@NotNull FcContactsEmergency emergency);
}
