package com.dorlebex.http.utils.user.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import response.BaseResponse;

/**
 * Reply of user/familyList: data is the list of family members.
 */
public class FamilyList extends BaseResponse implements Serializable {

    /**
     * Never null: missing or malformed data gives an empty list.
     */
    public List<UserLoginData> getData2() {
        List<UserLoginData> list = null;
        try {
            list = new Gson().fromJson(parseStringByData(data), new TypeToken<List<UserLoginData>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
