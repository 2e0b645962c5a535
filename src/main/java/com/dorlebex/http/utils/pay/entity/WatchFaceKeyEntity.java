/*
 * Four int fields with accessors. One class serves both as a listed item and as the unlock body,
 * so the fields read from a list can be sent back unchanged.
 */
package com.dorlebex.http.utils.pay.entity;

import java.io.Serializable;

/**
 * A paid or key-unlocked watch face; also the body of the unlock call (type 1 = keys).
 */
public class WatchFaceKeyEntity implements Serializable {

    public int itemId;
    /**
     * The class accepts any int here without checking it against known values.
     */
    public int type;
    /**
     * Holds a single id here, while WatchTagMessage keeps a list under the same name.
     */
    public int classifyId;
    public int userId;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
