package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

/**
 * PK progress of a user (data: steps as a string).
 */
public class PKUploadEntity implements Serializable {

    public String data;
    public String userId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
