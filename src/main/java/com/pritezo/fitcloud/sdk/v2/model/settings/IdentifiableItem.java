package com.pritezo.fitcloud.sdk.v2.model.settings;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IdentifiableItem {

    int getId();

    void setId(int id);

    final class IdFinder {

        public static final IdFinder INSTANCE = new IdFinder();

        /**
         * @param list      item list
         * @param beginFrom Enumeration start
         * @param endWith   Enumeration to end
         * @return [beginFrom,endWith] Unused sequence number, 0 if the list is null or empty, -1 if none is free
         */
        public final int findFreeId(@Nullable List<? extends IdentifiableItem> list, int beginFrom, int endWith) {
            // A null or empty list returns 0 even when 0 lies outside [beginFrom, endWith].
            if (list == null || list.isEmpty()) {
                return 0;
            }
            // Lowest unused id wins: ids {1, 2, 4} over [1, 7] give 3; cost is range size times
            // list size.
            for (int i = beginFrom; i <= endWith; i++) {
                boolean find = false;
                for (IdentifiableItem item : list) {
                    if (i == item.getId()) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    return i;
                }
            }
            return -1;
        }
    }

    @NotNull
    IdFinder ID_FINDER = IdFinder.INSTANCE;
}
