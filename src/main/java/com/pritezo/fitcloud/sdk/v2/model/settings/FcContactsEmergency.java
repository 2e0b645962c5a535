/*
 * Immutable holder pairing an on/off flag with an optional list of contacts; the getters return
 * the final fields exactly as stored, null list included.
 */
package com.pritezo.fitcloud.sdk.v2.model.settings;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class FcContactsEmergency {

    public final boolean enabled;
    public final @Nullable List<FcContacts> list;

    public FcContactsEmergency(boolean enabled, @Nullable List<FcContacts> list) {
        this.enabled = enabled;
        this.list = list;
    }

    public final @Nullable List<FcContacts> getList() {
        return list;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
