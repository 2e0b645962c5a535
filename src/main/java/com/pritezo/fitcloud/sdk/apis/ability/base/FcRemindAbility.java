package com.pritezo.fitcloud.sdk.apis.ability.base;

import com.pritezo.fitcloud.sdk.model.FcRemind;

import app.bluetooth.Optional;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ability for reminds
 */
public interface FcRemindAbility {

    /**
     * Whether [type] is supported
     */
    boolean isSupportType(@NotNull Class<? extends FcRemind.Type> type);

    /**
     * Whether [field] is supported in [type]
     */
    boolean isSupportField(@NotNull Class<? extends FcRemind.Type> type, @FcRemind.Field int field);

    int getCustomRemindMaxNumber();

    @NotNull Single<List<FcRemind>> requestReminds();

    @NotNull Single<Optional<FcRemind>> requestRemind(@NotNull FcRemind.Type type);

    /**
     * Create a custom reminder with an unused id, or null if none is available
     * <br>
     * Call [addOrUpdateRemind] to save it into the bracelet
     *
     * @param usedReminds Existing reminder information, to avoid ID conflicts
     */
    @Nullable default FcRemind createCustomRemind(@Nullable List<FcRemind> usedReminds) { return DefaultImpls.createCustomRemind(this, usedReminds); }

    /**
     * Add or update reminder information
     */
    @NotNull Completable addOrUpdateRemind(@NotNull FcRemind... reminds);

    /**
     * Delete custom reminder information
     */
    @NotNull Completable deleteRemind(@NotNull FcRemind.Type.Custom... customs);

    /**
     * Shared default body for createCustomRemind, taking the ability as an explicit parameter.
     */
    final class DefaultImpls {

        @Nullable
        public static FcRemind createCustomRemind(@NotNull FcRemindAbility ability, @Nullable List<FcRemind> usedReminds) {
            int maxNumber = ability.getCustomRemindMaxNumber();
            // A maximum of zero means no custom slot exists, so no remind can be created.
            if (maxNumber == 0) {
                return null;
            }
            boolean[] usedCustoms;
            if (usedReminds != null && !usedReminds.isEmpty()) {
                int customCount = 0;
                for (FcRemind remind : usedReminds) {
                    // Counts custom reminds. throwCountOverflow only fires if the int count wraps
                    // past its maximum.
                    if (remind.getType() instanceof FcRemind.Type.Custom && ++customCount < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
                // Every slot is taken once the count reaches the maximum, so the id search is
                // skipped. Duplicate entries also add to the count.
                if (customCount >= maxNumber) {
                    return null;
                }
                //Convert remind used id to boolean[]
                usedCustoms = new boolean[maxNumber];
                for (FcRemind remind : usedReminds) {
                    FcRemind.Type type = remind.getType();
                    if (type instanceof FcRemind.Type.Custom) {
                        FcRemind.Type.Custom custom = (FcRemind.Type.Custom) type;
                        // Ids at or above maxNumber are skipped so they cannot index past the
                        // array.
                        if (custom.getId() < maxNumber) {
                            usedCustoms[custom.getId()] = true;
                        }
                    }
                }
                //Select a unused id
                int id = -1;
                // Picks the lowest free id. With max 4 and used ids 0, 1 and 3, the result is 2.
                for (int i = 0; i < maxNumber; i++) {
                    if (!usedCustoms[i]) {
                        id = i;
                        break;
                    }
                }
                if (id == -1) {
                    return null;
                }
                return new FcRemind(new FcRemind.Type.Custom(id));
            } else {
                // A null or empty list leaves every slot free. maxNumber is above zero here, so id
                // 0 is valid.
                return new FcRemind(new FcRemind.Type.Custom(0));
            }
        }
    }
}
