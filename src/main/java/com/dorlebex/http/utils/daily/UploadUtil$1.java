/*
 * A HashMap built with one entry, mapping "HeartRateDay" to the given list, that also keeps the
 * list and the UploadUtil as fields.
 */
package com.dorlebex.http.utils.daily;

import java.util.HashMap;
import java.util.List;

class UploadUtil$1 extends HashMap<String, Object> {
    public final UploadUtil uploadUtil;
    public final List list;

    public UploadUtil$1(UploadUtil uploadUtil, List list) {
        this.uploadUtil = uploadUtil;
        this.list = list;
        // The entry is added inside the constructor, so the map already has one key as soon as it
        // exists; a later put of the same key replaces the list.
        put("HeartRateDay", list);
    }
}
