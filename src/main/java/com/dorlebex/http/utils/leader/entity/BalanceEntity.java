/*
 * Response wrapper that parses the inherited data payload into a list of PkUser entries via
 * getData2.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/**
 * 玩家数据
 */

public class BalanceEntity extends BaseResponse implements Serializable {

    public List<PkUser> getData2(){

        try {
            // The TypeToken keeps the PkUser element type; malformed JSON returns null rather than
            // an empty list.
            return new Gson().fromJson(parseStringByData(data),new TypeToken<List<PkUser>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
