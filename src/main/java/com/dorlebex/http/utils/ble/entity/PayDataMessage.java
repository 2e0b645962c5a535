/*
 * Wraps a list of WatchFaceKeyEntity in data, with a getter and setter.
 */
package com.dorlebex.http.utils.ble.entity;

import com.dorlebex.http.utils.pay.entity.WatchFaceKeyEntity;
import java.io.Serializable;
import java.util.List;

/**
 * Cached pay list (preference PAY_LIST).
 */
public class PayDataMessage implements Serializable {

    /**
     * Null until set, unlike the empty list GetPayDataMessage.getData2 falls back to, so readers
     * must check.
     */
    public List<WatchFaceKeyEntity> data;

    public List<WatchFaceKeyEntity> getData() {
        return data;
    }

    public void setData(List<WatchFaceKeyEntity> data) {
        this.data = data;
    }
}
