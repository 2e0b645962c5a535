package com.dorlebex.http.utils.user.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import response.BaseResponse;

/**
 * Reply of login, register, user/get and familyAdd: data is the user.
 */
public class UserLoginEntity extends BaseResponse implements Serializable {

    /**
     * Returns null when data is missing or malformed.
     */
    public UserLoginData getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), UserLoginData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
